/*
 * Holds five composable lambda singletons made once at class load: three from a_2 with indexes 27
 * to 29 and two from LambdaDispatcher with 13 and 14.
 */
package app.ui;

import androidx.compose.runtime.changelist.a_2;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

/**
 * Each field pairs its own fixed key with tracking off, and each field name matches the index
 * passed.
 */
public abstract class PreviewComposables {
    public static final ComposableLambda content29 = ComposableLambdaKt.composableLambdaInstance(1836634587, false, new a_2(29));
    public static final ComposableLambda content27 = ComposableLambdaKt.composableLambdaInstance(-1400687929, false, new a_2(27));
    public static final ComposableLambda content13 = ComposableLambdaKt.composableLambdaInstance(-1580212594, false, new LambdaDispatcher(13));
    public static final ComposableLambda content28 = ComposableLambdaKt.composableLambdaInstance(1778311241, false, new a_2(28));
    public static final ComposableLambda content14 = ComposableLambdaKt.composableLambdaInstance(-2138196657, false, new LambdaDispatcher(14));
}
