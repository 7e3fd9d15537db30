/*
 * Runs as two separate invocations, and unpack must come first: aapt reads the exploded library
 * directories, their R.txt files and the libs-ids folder that unpack leaves under the libs target.
 * Both steps use list, walk and lines, which return an empty list for a missing directory or file,
 * so a library without res, libs or R.txt is skipped instead of failing the build. The aapt step
 * runs the external tool, reads the merged symbol table it writes, and regroups those rows by
 * library package.
 */
package com.galmetra.build;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build tool, not part of the app. "unpack" (module android-libs) unzips every AAR under
 * target/libs, explodes its classes.jar and libs/*.jar into target/classes, rewrites the three
 * resource forms that Debian's aapt v1 rejects and declares every library id in libs-ids/.
 * "aapt" (module app) packages the app's resources over the libraries' into res.apk, with final
 * ids in R.java for the app's packages and, for each library, an R with only its own symbols.
 */
public class AndroidLibs {

    /**
     * The value of args[0] picks the step. Exactly "unpack" reads only the libs target from
     * args[1]. Any other value runs packaging with the app source directory, the libs target, the
     * app target and the extra packages from args[1] to args[4].
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("unpack")) {
            unpack(Paths.get(args[1]));
        } else {
            aapt(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]), args[4]);
        }
    }

    static void unpack(Path target) throws IOException {
        Path classes = target.resolve("classes");
        // Sorted and without duplicates, so an id that several libraries declare appears once in
        // ids.xml, and the file's order is the same on every build.
        TreeSet<String> ids = new TreeSet<>();
        for (Path aar : list(target.resolve("aar"))) {
            // An archive such as foo-1.0.aar unzips into libs/foo-1.0.
            Path dir = target.resolve("libs").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            // Every jar of every library unzips into the same classes directory with
            // REPLACE_EXISTING. A class found in two jars therefore ends up as the copy from the
            // jar unzipped last.
            for (Path jar : list(dir.resolve("libs"))) unzip(jar, classes);
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
            for (Path xml : walk(dir.resolve("res"))) {
                // Only files whose direct parent directory starts with "values", such as
                // values-v21, are rewritten. Layouts and drawables are left as they are.
                if (!xml.getParent().getFileName().toString().startsWith("values")) continue;
                String s = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
                // For example, <attr name="android:textSize" format="dimension"/> and <attr
                // format="dimension" name="android:textSize"/> both become <attr
                // name="android:textSize"/>, and <id name="x"/> becomes <item type="id"
                // name="x"/>.
                String fixed = s.replaceAll("<id name=", "<item type=\"id\" name=")
                        .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                // Only files that changed are written back, so untouched resources keep their
                // bytes and timestamps.
                if (!fixed.equals(s)) Files.write(xml, fixed.getBytes(StandardCharsets.UTF_8));
            }
            for (String line : lines(dir.resolve("R.txt"))) {
                // R.txt rows read "int id name value", so the third space-separated field is the
                // name. For example, "int id toolbar 0x7f0a0001" adds toolbar.
                if (line.startsWith("int id ")) ids.add(line.split(" ")[2]);
            }
        }
        Path values = target.resolve("libs-ids/values");
        Files.createDirectories(values);
        // The packaging step passes this folder to aapt as the last -S directory, so every
        // collected id gets a value in the app's R.txt.
        Files.write(values.resolve("ids.xml"), ("<resources>\n" + ids.stream()
                .map(id -> "  <item type=\"id\" name=\"" + id + "\"/>\n").collect(Collectors.joining())
                + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }

    static void aapt(Path main, Path libsTarget, Path target, String extraPackages) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m creates package directories under gen for R.java, -f overwrites an existing res.apk,
        // and --auto-add-overlay lets later -S folders add resources the app lacks. The app's res
        // comes before every library folder.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-S", main.resolve("res").toString()));
        // This sorted list is reused in the symbol pass below, so libraries are visited in the
        // same order both times.
        List<Path> libs = list(libsTarget.resolve("libs"));
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) Collections.addAll(cmd, "-S", lib.resolve("res").toString());
        }
        Collections.addAll(cmd, "-S", libsTarget.resolve("libs-ids").toString(), "-A", main.resolve("assets").toString(),
                "-J", gen.toString(), "--extra-packages", extraPackages, "--output-text-symbols", target.toString(),
                "-F", target.resolve("res.apk").toString());
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before any R.txt is read.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);

        // Keyed by "type name", e.g. "string app_name", so a library row finds the app-wide row
        // whatever value the library gave it.
        Map<String, String> merged = new HashMap<>();
        for (String line : lines(target.resolve("R.txt"))) {
            // The limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole in p[3].
            String[] p = line.split(" ", 4);
            merged.put(p[1] + " " + p[2], line);
        }
        Map<String, TreeSet<String>> symbols = new TreeMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : libs) {
            // A library without R.txt, or whose manifest has no package attribute, gets no R
            // class.
            if (!Files.exists(lib.resolve("R.txt"))) continue;
            Matcher m = pkg.matcher(new String(Files.readAllBytes(lib.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
            if (!m.find()) continue;
            // Two libraries that declare the same package share one R class.
            TreeSet<String> own = symbols.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : lines(lib.resolve("R.txt"))) {
                String[] p = line.split(" ", 4);
                // Symbols missing from the merged table are dropped. The row kept is the merged
                // one, so each field carries the final app-wide value, not the library's own.
                if (merged.containsKey(p[1] + " " + p[2])) own.add(merged.get(p[1] + " " + p[2]));
            }
        }
        for (Map.Entry<String, TreeSet<String>> e : symbols.entrySet()) {
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            String type = null;
            // Rows are sorted by type only. Stream.sorted is stable, so within a type they keep
            // the TreeSet's whole-line order.
            for (String line : e.getValue().stream().sorted((a, b) -> a.split(" ")[1].compareTo(b.split(" ")[1])).toArray(String[]::new)) {
                String[] p = line.split(" ", 4);
                if (!p[1].equals(type)) {
                    if (type != null) java.append("  }\n");
                    type = p[1];
                    java.append("  public static final class ").append(type).append(" {\n");
                }
                // An int[] value needs "new int[]" before its brace list to be a legal
                // initializer. For example, "int[] styleable Foo { 0x1 }" becomes "public static
                // final int[] Foo = new int[] { 0x1 };".
                java.append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ")
                        .append(p[0].equals("int[]") ? "new int[] " + p[3] : p[3]).append(";\n");
            }
            if (type != null) java.append("  }\n");
            // Package com.x.y goes to gen/com/x/y/R.java, replacing any file already at that path.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, java.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Sorted, so libraries and jars are handled in the same order on every build. A missing
     * directory gives an empty list.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    /**
     * Recursive and unsorted, and returns regular files only.
     */
    static List<Path> walk(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    /**
     * A missing file gives no lines.
     */
    static List<String> lines(Path file) throws IOException {
        return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<>();
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path out = into.resolve(e.getName()).normalize();
                // Directory entries are skipped because parent directories are created for each
                // file. An entry whose normalized path leaves into, such as "../x", is skipped
                // too.
                if (e.isDirectory() || !out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
