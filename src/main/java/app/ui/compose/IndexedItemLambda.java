/*
 * Adapts an index-taking item callback. Given an index, it reads that entry from the captured
 * list, forwards it to the captured content function, and returns whatever that function returns.
 * classId decides both the cast applied to the content function and whether the index is forwarded
 * along with the item. If classId does not match the real type of itemContent, a
 * ClassCastException is thrown at call time.
 */
package app.ui.compose;

import java.util.ArrayList;
import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function1;

import androidx.compose.ui.text.d;
import app.ui.ComposableLambdas;
import app.ui.NavLambda;
import app.ui.profile.LambdaDispatcher;
import app.ui.screens.FrameCallback;

public final class IndexedItemLambda implements Function1 {
   // selects which lambda body runs
   public final int classId;
   /**
    * Stored as the general Kotlin Function type because its concrete type varies by classId; each
    * branch casts it before calling.
    */
   public final Function itemContent;
   public final List items;

   public IndexedItemLambda(Function itemContent, List items, int classId) {
      this.classId = classId;
      this.itemContent = itemContent;
      this.items = items;
   }

   @Override
   public final Object invoke(Object indexObject) {
      int index;
      Function itemContent = this.itemContent;
      List items = this.items;
      switch (this.classId) {
         case 0:
            // The index arrives boxed as any Number and is narrowed with intValue. get throws
            // IndexOutOfBoundsException for an index below 0 or at or beyond size, so 3 on a
            // three-item list fails.
            index = ((Number)indexObject).intValue();
            return ((d)itemContent).invoke(index, items.get(index));
         case 1:
            index = ((Number)indexObject).intValue();
            // Cases 1 to 4 and 8 pass only the item and drop the index, while every other case
            // passes both. This double cast requires the object to be a FrameCallback that also
            // implements Function1.
            return ((Function1)(FrameCallback)itemContent).invoke(items.get(index));
         case 2:
            index = ((Number)indexObject).intValue();
            return ((Function1)(FrameCallback)itemContent).invoke(items.get(index));
         case 3:
            index = ((Number)indexObject).intValue();
            return ((Function1)(FrameCallback)itemContent).invoke(items.get(index));
         case 4:
            index = ((Number)indexObject).intValue();
            return ((Function1)(FrameCallback)itemContent).invoke(items.get(index));
         case 5:
            index = ((Number)indexObject).intValue();
            return ((ComposableLambdas)itemContent).invoke(index, items.get(index));
         case 6:
            index = ((Number)indexObject).intValue();
            return ((ComposableLambdas)itemContent).invoke(index, items.get(index));
         case 7:
            index = ((Number)indexObject).intValue();
            return ((ComposableLambdas)itemContent).invoke(index, items.get(index));
         case 8:
            index = ((Number)indexObject).intValue();
            return ((NavLambda)itemContent).invoke(items.get(index));
         case 9:
            index = ((Number)indexObject).intValue();
            return ((ComposableLambdas)itemContent).invoke(index, items.get(index));
         case 10:
            index = ((Number)indexObject).intValue();
            return ((ComposableLambdas)itemContent).invoke(index, items.get(index));
         case 11:
            index = ((Number)indexObject).intValue();
            return ((LambdaDispatcher)itemContent).invoke(index, items.get(index));
         case 12:
            index = ((Number)indexObject).intValue();
            // Cases 12 and 14 also require the list itself to be an ArrayList; otherwise the cast
            // throws before get is reached.
            return ((LambdaDispatcher)itemContent).invoke(index, ((ArrayList)items).get(index));
         case 13:
            index = ((Number)indexObject).intValue();
            return ((LambdaDispatcher)itemContent).invoke(index, items.get(index));
         case 14:
            index = ((Number)indexObject).intValue();
            return ((LambdaDispatcher)itemContent).invoke(index, ((ArrayList)items).get(index));
         case 15:
            index = ((Number)indexObject).intValue();
            return ((LambdaDispatcher)itemContent).invoke(index, items.get(index));
         case 16:
            index = ((Number)indexObject).intValue();
            return ((LambdaDispatcher)itemContent).invoke(index, items.get(index));
         case 17:
            index = ((Number)indexObject).intValue();
            return ((LambdaDispatcher)itemContent).invoke(index, items.get(index));
         default:
            index = ((Number)indexObject).intValue();
            return ((LambdaDispatcher)itemContent).invoke(index, items.get(index));
      }
   }
}
