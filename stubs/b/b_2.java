/*
 * Stand-in for an internal type of the Actions ibluz SDK (not served by any registry), under the
 * name the project's BeddiBluzManager uses: an alarm record as the device stores it (a_2) and the
 * callback that receives the stored list (i).
 */
package b;

import java.util.List;

public class b_2 {

    public interface i {
        void a(List<b_2.a_2> list);
    }

    public static class a_2 {
        /**
         * Title, UTF-8, zero-terminated.
         */
        public byte[] a;
        /**
         * Index 1..4.
         */
        public int b_4;
        /**
         * State, non-zero = on.
         */
        public int d;
        /**
         * Repeat mask, bit n = day n of the week, 0 = Sunday.
         */
        public int e;
        public int f_2;
        public int g;
        public int i;
        public int j;
    }
}
