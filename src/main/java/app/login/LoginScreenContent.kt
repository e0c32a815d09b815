/*
 * Renders a login screen that switches on step.value between a MAIN landing view and a PHONE form.
 * The caller owns every piece of state and passes it in as Compose state holders. The composable
 * only reads those holders to draw, and writes to them from click and input callbacks, so a write
 * such as setting step to PHONE recomposes the screen through the caller's state. MAIN shows a
 * title with an animated icon, a loading-or-button slot and a button that opens the phone form.
 * PHONE shows phone and code fields, a countdown-gated code button and a login button. Both views
 * share an optional error line and an agreement row that navigates to the "terms" and "privacy"
 * routes.
 */
package app.login

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

/**
 * 登录页面：
 * - 主页面展示应用 Logo 与功能入口按钮；
 * - 手机登录子页面包含手机号/验证码输入与验证码按钮组合；
 * - 状态统一持有在页面层，页面负责渲染和交互触发。
 */
@Composable
private fun LoginScreenContent(
    innerPadding: PaddingValues,
    step: MutableState<ChapterSyncEffect>,
    iconIndex: MutableIntState,
    images: List<Int>,
    loading: Boolean,
    busy: Boolean,
    phoneNumber: MutableState<String>,
    verificationCode: MutableState<String>,
    enabled: Boolean,
    errorMessage: String?,
    messageColor: Color,
    policyChecked: MutableState<Boolean>,
    codeSent: MutableState<Boolean>,
    sentCount: MutableState<Int>,
    inputFocus: MutableState<Boolean>,
    countdownActive: Boolean,
    countdown: State<Int>,
    navController: NavHostController
) {

    // The outer column fills the screen inside innerPadding. In MAIN, two weighted spacers split
    // the leftover height so the title block floats between the top edge and the button area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Only MAIN draws the branding block. In PHONE the form column below starts near the top,
        // with just the 12.dp offset applied at the form column.
        if (step.value == ChapterSyncEffect.MAIN) {
            // This spacer and the one after the title column both use weight(1f), so they take
            // equal shares of the free height and centre the title column between them.
            Spacer(modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 主页面标题与图标动画
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Bayt",
                        fontSize = 48.sp,
                        fontWeight = FontWeight.Black,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    // AnimatedContent cross-fades each time iconIndex.intValue changes, and the
                    // caller drives the index. The index is read with getOrNull, so an
                    // out-of-range value draws nothing instead of throwing; for example, index 3
                    // with a three-item list draws nothing.
                    AnimatedContent(
                        targetState = iconIndex.intValue,
                        transitionSpec = { fadeIn() togetherWith fadeOut() },
                        label = "IconAnimation"
                    ) { page ->
                        images.getOrNull(page)?.let { iconRes ->
                            Image(
                                painter = painterResource(id = iconRes),
                                contentDescription = null
                            )
                        }
                    }
                }
                // The subtitle sits in the same 16.dp-spaced column as the title row, centred
                // horizontally.
                Text(
                    text = "发现全球好播客",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.secondary
                )
            }
            Spacer(modifier = Modifier.weight(1f))

            // This fixed 60.dp gap adds to the 60.dp bottom padding that MAIN gets below, keeping
            // the entry buttons well clear of the bottom edge.
            Spacer(modifier = Modifier.height(60.dp))
        }

        // One column serves both steps, and its padding depends on step. PHONE gets 12.dp top and
        // 0 bottom, while MAIN gets 0 top and 60.dp bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(
                    top = if (step.value == ChapterSyncEffect.PHONE) 12.dp else 0.dp,
                    bottom = if (step.value == ChapterSyncEffect.MAIN) 60.dp else 0.dp
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 主页面显示登录入口按钮，否则显示手机号验证码登录表单
            if (step.value == ChapterSyncEffect.MAIN) {
                // While loading is true, the first entry button is replaced by a spinner. The
                // spinner sits in a box of the same 56.dp height, so the button below does not
                // shift when loading toggles.
                if (loading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 2.dp
                        )
                    }
                } else {
                    // The click clears codeSent, resets sentCount to 0, clears inputFocus and
                    // ticks the agreement if it is unticked. The button is disabled while busy is
                    // true, and its label comes from slotContent with ScreenLambdas.profileLambda.
                    Button(
                        onClick = {
                            codeSent.value = false
                            sentCount.value = 0
                            inputFocus.value = false
                            if (!policyChecked.value) {
                                // Because of the guard, a click can only ever set the agreement to
                                // true and never unticks it.
                                policyChecked.value = true
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        enabled = !busy,
                        shape = RoundedCornerShape(28.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.onBackground,
                            contentColor = MaterialTheme.colorScheme.background
                        ),
                        content = slotContent(ScreenLambdas.profileLambda)
                    )
                }

                // This button switches step to PHONE after clearing inputFocus. It has no enabled
                // condition, so it stays clickable even while loading or busy is true.
                Button(
                    onClick = {
                        inputFocus.value = false
                        step.value = ChapterSyncEffect.PHONE
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    ),
                    content = slotContent(ScreenLambdas.playerLambda)
                )
            } else {

                Text(
                    text = "手机号登录",
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                )

                // Each keystroke is stored in phoneNumber unchanged, with no filtering or length
                // limit here. KeyboardType.Phone only selects the on-screen keyboard.
                OutlinedTextField(
                    value = phoneNumber.value,
                    onValueChange = { phoneNumber.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .padding(horizontal = 2.dp),
                    placeholder = slotContent(ScreenLambdas.libraryLambda),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    shape = RoundedCornerShape(20.dp)
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives this field whatever row width the code button leaves.
                    // NumberPassword masks the typed digits, and ImeAction.Done ends the input
                    // sequence started by Next on the phone field.
                    OutlinedTextField(
                        value = verificationCode.value,
                        onValueChange = { verificationCode.value = it },
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp),
                        placeholder = slotContent(ScreenLambdas.searchLambda),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done
                        ),
                        singleLine = true,
                        shape = RoundedCornerShape(20.dp)
                    )

                    // The code button is usable only when no countdown is running and the counter
                    // has reached 0. For example, countdownActive false with countdown 45 still
                    // disables it, and the button shows "45s".
                    val showButton = !countdownActive && countdown.value == 0

                    // This click does the same resets as the main entry button: it clears
                    // codeSent, zeroes sentCount, drops inputFocus and forces the agreement on.
                    Button(
                        onClick = {
                            codeSent.value = false
                            sentCount.value = 0
                            inputFocus.value = false
                            if (!policyChecked.value) {
                                policyChecked.value = true
                            }
                        },
                        modifier = Modifier
                            .height(56.dp),
                        enabled = showButton,
                        shape = RoundedCornerShape(20.dp)
                    ) {
                        // When countdown is above 0, the label shows the remaining seconds with an
                        // "s" suffix. At 0 it shows the get-code text, which matches the enabled
                        // state set by showButton.
                        Text(if (countdown.value > 0) "${countdown.value}s" else "获取验证码")
                    }
                }

                // enabled here is the negation of the enabled parameter. When the parameter is
                // true, the button is disabled and shows a spinner. When it is false, the button
                // is clickable and shows the login label. The click does the same resets as the
                // other buttons.
                Button(
                    onClick = {
                        codeSent.value = false
                        sentCount.value = 0
                        inputFocus.value = false
                        if (!policyChecked.value) {
                            policyChecked.value = true
                        }
                    },

                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = !enabled,
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.onBackground,
                        contentColor = MaterialTheme.colorScheme.background
                    )
                ) {
                    if (enabled) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            text = "登录",
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                }
            }

            // The error line appears only for non-null, non-blank text, so "" or "   " hides it.
            // Its colour comes from messageColor, which lets the caller use the same slot for
            // different kinds of messages.
            if (!errorMessage.isNullOrBlank()) {
                Text(
                    text = errorMessage,
                    style = MaterialTheme.typography.bodySmall,
                    color = messageColor,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                )
            }

            // The agreement row is drawn in both steps, always below the buttons and the error
            // line.
            Row(
                modifier = Modifier
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox writes its new value straight into policyChecked. This is the same
                // holder that the buttons above force to true, so the user can untick it here
                // after a button ticked it.
                CircularCheckbox(
                    checked = policyChecked.value,
                    onCheckedChange = { policyChecked.value = it },
                    modifier = Modifier.size(16.dp),
                    0.dp,
                    checkedColor = MaterialTheme.colorScheme.primary,
                    borderColor = MaterialTheme.colorScheme.outline,
                    checkmarkColor = MaterialTheme.colorScheme.onPrimary
                )

                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "登录即代表同意",
                    style = MaterialTheme.typography.bodySmall,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.secondary
                )
                // Navigates by the route string "terms". Navigation Compose throws on a route that
                // is not in the controller's graph, so this string must match a registered
                // destination.
                TextButton(
                    onClick = { navController.navigate("terms") },
                    modifier = Modifier.height(24.dp),
                    contentPadding = PaddingValues(horizontal = 4.dp),
                    content = slotContent(ScreenLambdas.historyLambda)
                )
                Text(
                    text = "和",
                    style = MaterialTheme.typography.bodySmall,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.secondary
                )
                // Navigates by the route string "privacy", under the same rule that the route must
                // be registered in the controller's graph.
                TextButton(
                    onClick = { navController.navigate("privacy") },
                    modifier = Modifier.height(24.dp),
                    contentPadding = PaddingValues(horizontal = 4.dp),
                    content = slotContent(ScreenLambdas.downloadLambda)
                )
            }
        }

    }

}
