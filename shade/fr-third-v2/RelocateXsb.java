/*
 * Build step of the fr-third-v2 bundle, run after the shade: the XMLBeans type-system files (.xsb under
 * schemaorg_apache_xmlbeans/) name the Java classes of their types in a string pool at the top of each
 * file, which the shade's relocation leaves as they are. This rewrites those names with the bundle's
 * relocations, so that XMLBeans finds the relocated classes of its own schema types (and of the OOXML ones).
 * Usage: java RelocateXsb.java JAR PATTERN=SHADED_PATTERN...
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class RelocateXsb {

    private static final int XSB_MAGIC = 0xDA7ABABE;

    public static void main(String[] args) throws IOException {
        File jar = new File(args[0]);
        Map<String, String> relocations = new LinkedHashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            relocations.put(pair[0], pair[1]);
        }
        File out = new File(jar.getPath() + ".xsb");
        int rewritten = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar));
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().startsWith("schemaorg_apache_xmlbeans/") && entry.getName().endsWith(".xsb")) {
                    byte[] relocated = relocate(data, relocations);
                    if (relocated != data) {
                        rewritten++;
                    }
                    data = relocated;
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setTime(entry.getTime());
                zip.putNextEntry(copy);
                zip.write(data);
                zip.closeEntry();
            }
        }
        Files.move(out.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("[RelocateXsb] " + rewritten + " type-system files relocated in " + jar.getName());
    }

    /**
     * The file starts with its magic number, version (major, minor, release from 2.18 on) and file type,
     * then the string pool: its size n and the strings 1..n-1, each in writeUTF form. Returns the data
     * itself when no string changes.
     */
    private static byte[] relocate(byte[] data, Map<String, String> relocations) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        if (in.readInt() != XSB_MAGIC) {
            return data;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(XSB_MAGIC);
        int major = in.readShort();
        int minor = in.readShort();
        out.writeShort(major);
        out.writeShort(minor);
        if (major > 2 || (major == 2 && minor >= 18)) {
            out.writeShort(in.readShort());
        }
        out.writeShort(in.readShort());
        int size = in.readUnsignedShort();
        out.writeShort(size);
        boolean changed = false;
        for (int i = 1; i < size; i++) {
            String name = in.readUTF();
            String relocated = relocateName(name, relocations);
            changed |= !relocated.equals(name);
            out.writeUTF(relocated);
        }
        if (!changed) {
            return data;
        }
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }

    private static String relocateName(String name, Map<String, String> relocations) {
        for (Map.Entry<String, String> relocation : relocations.entrySet()) {
            String pattern = relocation.getKey();
            if (name.equals(pattern) || name.startsWith(pattern + ".")) {
                return relocation.getValue() + name.substring(pattern.length());
            }
        }
        return name;
    }
}
