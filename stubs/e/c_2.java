/*
 * Stand-in for a helper of the Actions ibluz OTA SDK (not served by any registry), under the name
 * the project's UpdatePartConfig calls: the type of a firmware file, the extension after its last dot.
 */
package e;

public class c_2 {

    public static String b(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
