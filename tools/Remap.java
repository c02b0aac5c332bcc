// Rewrites a jar built on the old support library to AndroidX: the class references of the
// support packages below are renamed to the AndroidX packages that hold the same classes.
// Usage (JDK source launcher): java -cp <asm.jar>:<asm-commons.jar> tools/Remap.java in.jar out.jar
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Remap {
    /**
     * Keys and values are internal-name package prefixes ending in a slash, and none of the keys
     * is a prefix of another, so the unspecified iteration order of Map.of cannot change which
     * entry matches.
     */
    static final Map<String, String> PACKAGES = Map.of(
            "android/support/v4/view/", "androidx/core/view/",
            "android/support/v4/widget/", "androidx/core/widget/",
            "android/support/v7/widget/", "androidx/recyclerview/widget/");

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override
            public String map(String name) {
                // A name is renamed only when no further slash follows the prefix, so
                // android/support/v4/view/ViewCompat becomes androidx/core/view/ViewCompat, while
                // android/support/v4/view/a/B is left as it is.
                for (Map.Entry<String, String> p : PACKAGES.entrySet())
                    if (name.startsWith(p.getKey()) && name.indexOf('/', p.getKey().length()) < 0)
                        return p.getValue() + name.substring(p.getKey().length());
                return name;
            }
        };
        try (JarFile in = new JarFile(args[0]); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data = in.getInputStream(entry).readAllBytes();
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    // Flags of 0 mean frames and max stack sizes are copied as read, not
                    // recomputed.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                    // The entry path is renamed with the same mapper after dropping the
                    // 6-character ".class" suffix, so the file's location matches its new internal
                    // class name.
                    name = remapper.map(name.substring(0, name.length() - 6)) + ".class";
                }
                // Other entries are copied with their bytes and names unchanged.
                out.putNextEntry(new ZipEntry(name));
                out.write(data);
            }
        }
    }
}
