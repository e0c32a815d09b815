/*
 * Takes an index, reads that entry from the captured list, discards it, and returns null. Every
 * classId runs the same steps, so the id only distinguishes instances, not behavior.
 */
package app.ui.compose;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListIndexLambda implements Function1 {
   // selects which lambda body runs
   public final int classId;
   /**
    * The list is read but never changed here, and its size sets the valid index range for invoke.
    */
   public final List items;

   public ListIndexLambda(List items, int classId) {
      this.classId = classId;
      this.items = items;
   }

   @Override
   public final Object invoke(Object indexObject) {
      int index;
      // All twenty-one branches, ids 0 to 19 plus default, are identical: narrow the boxed Number
      // to int, call get, and drop the value.
      switch (this.classId) {
         case 0:
            // intValue truncates a wider Number, so a Long of 2^32 + 1 becomes 1 and the entry
            // read can differ from the one the caller named.
            index = ((Number)indexObject).intValue();
            // The only observable effect comes from get: an index outside 0 to size minus 1, such
            // as 5 on a five-item list, throws IndexOutOfBoundsException out of invoke.
            this.items.get(index);
            break;
         case 1:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 2:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 3:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 4:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 5:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 6:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 7:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 8:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 9:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 10:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 11:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 12:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 13:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 14:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 15:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 16:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 17:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 18:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         case 19:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
            break;
         default:
            index = ((Number)indexObject).intValue();
            this.items.get(index);
      }

      // Returns null rather than Unit, so a caller that treats the result as Unit receives null.
      return null;
   }
}
