/*
 * Turns the AARs named in two classpath files into inputs the Java build can use, then runs aapt
 * once over all resources. main handles compile AARs first and test-only AARs after them. Each AAR
 * is unpacked under target/aars/NAME, its res/ is rewritten by fixResources, and its jars are
 * extracted into classes or test-classes; empty marker files make each of these steps run only
 * once. The app's res/ and every compile AAR's res/ go to one aapt call, which writes the packaged
 * resources, the app's R sources and a merged R.txt. Each AAR package's R class is then rebuilt
 * from that merged R.txt, so it carries the final IDs.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (phase generate-sources): unpacks the AAR dependencies that maven-dependency-plugin
 * listed, puts their classes on the class path, links the app's res/ with theirs through Debian's
 * aapt v1 into target/resources.ap_, and writes the R classes of the app and of each AAR package.
 * Usage: java build/AndroidResources.java BASEDIR TARGETDIR
 */
public class AndroidResources {

    /**
     * Passed to aapt with -I so that android: resources and attributes resolve; the file must
     * exist at this path on the build machine.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Packages aapt also writes an R class for, joined with ':' for --extra-packages; main skips
     * them when writing AAR R classes because aapt has already produced those.
     */
    static final String[] APP_EXTRA_PACKAGES = {"pl.com.tt.edsmobile.dashboard", "pl.com.tt.edsmobile"};

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        List<Path> compile = classpath(target.resolve("aars-compile.txt"));
        List<Path> test = classpath(target.resolve("aars-test.txt"));
        // An AAR listed for both compile and test counts as compile only, so its classes land in
        // classes and its resources are linked.
        test.removeAll(compile);

        List<Path> resDirs = new ArrayList<>();
        Map<String, List<Path>> symbolsByPackage = new TreeMap<>();
        for (Path aar : concat(compile, test)) {
            boolean testOnly = test.contains(aar);
            // For example /repo/x/core-1.2.aar gives core-1.2; this name keys both the unpack
            // directory and the class marker, so two AARs with the same file name share them.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = target.resolve("aars").resolve(name);
            // The .unpacked marker is written only after unzip and fixResources finish, so an
            // interrupted run leaves no marker and the next run unpacks again over the partial
            // files.
            if (!Files.exists(dir.resolve(".unpacked"))) {
                unzip(Files.newInputStream(aar), dir);
                fixResources(dir.resolve("res"));
                Files.writeString(dir.resolve(".unpacked"), "");
            }
            Path classes = target.resolve(testOnly ? "test-classes" : "classes");
            // The marker lives inside the class output, so deleting that directory also forces the
            // jars to be extracted again.
            Path marker = classes.resolve("META-INF/aars/" + name);
            if (!Files.exists(marker)) {
                // Jars are extracted in the order jars() returns them, so a class present in two
                // jars ends up as the later copy.
                for (Path jar : jars(dir)) {
                    unzip(Files.newInputStream(jar), classes);
                }
                Files.createDirectories(marker.getParent());
                Files.writeString(marker, "");
            }
            // Test-only AARs contribute classes only; their resources and symbols stay out of aapt
            // and out of the R classes.
            if (testOnly) {
                continue;
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
            }
            Path rTxt = dir.resolve("R.txt");
            // An empty R.txt has no symbols to map, so it is skipped; AARs that share a manifest
            // package collect into one list and get a single R class.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                symbolsByPackage.computeIfAbsent(manifestPackage(dir.resolve("AndroidManifest.xml")),
                        k -> new ArrayList<>()).add(rTxt);
            }
        }

        Path symbols = target.resolve("r-symbols");
        Path javaOut = target.resolve("r-java");
        Files.createDirectories(symbols);
        Files.createDirectories(javaOut);
        // -m places the generated R.java in package directories under -J, -f overwrites existing
        // output, and --auto-add-overlay lets the AAR res/ directories add resources the app's
        // res/ does not declare.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        // The app's res/ is listed first, and aapt gives the earlier -S directory precedence when
        // the same resource appears in several.
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", APP_EXTRA_PACKAGES),
                "--output-text-symbols", symbols.toString(),
                "-J", javaOut.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO streams aapt's output into the build log; a non-zero exit stops the build
        // before any R file is copied or written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path rDir = target.resolve("generated-sources/r");
        // Sources are copied by relative path, e.g. r-java/a/b/R.java to
        // generated-sources/r/a/b/R.java; writeIfChanged leaves unchanged files with their old
        // modification time.
        try (Stream<Path> files = Files.walk(javaOut)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                writeIfChanged(rDir.resolve(javaOut.relativize(file)), Files.readString(file));
            }
        }
        // Maps "type name" to aapt's full R.txt line, e.g. key "string app_name" for the line "int
        // string app_name 0x7f0b0001"; the split limit of 4 keeps an int[] value such as "{ 0x1,
        // 0x2 }" whole in the last part.
        Map<String, String> merged = new LinkedHashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            merged.put(parts[1] + " " + parts[2], line);
        }
        // TreeMap order writes packages alphabetically; the app's own package and the extra
        // packages are skipped because aapt generated their R classes.
        for (Map.Entry<String, List<Path>> entry : symbolsByPackage.entrySet()) {
            String pkg = entry.getKey();
            if (pkg.equals("pl.com.tt.android.edsclient") || Arrays.asList(APP_EXTRA_PACKAGES).contains(pkg)) {
                continue;
            }
            // Each library symbol is replaced by aapt's merged line, so the library R gets the
            // final ID rather than the one in its own R.txt, and symbols aapt did not emit are
            // dropped. The LinkedHashSet removes a symbol listed by two AARs of the same package,
            // and the TreeMap sorts the nested classes by type.
            Map<String, Set<String>> byType = new TreeMap<>();
            for (Path rTxt : entry.getValue()) {
                for (String line : Files.readAllLines(rTxt)) {
                    String[] parts = line.split(" ", 4);
                    String mergedLine = merged.get(parts[1] + " " + parts[2]);
                    if (mergedLine != null) {
                        byType.computeIfAbsent(parts[1], k -> new LinkedHashSet<>()).add(mergedLine);
                    }
                }
            }
            writeIfChanged(rDir.resolve(pkg.replace('.', '/') + "/R.java"), rClass(pkg, byType));
        }
    }

    /**
     * Builds R.java text from R.txt lines grouped by type: each group becomes a nested static
     * class and each line a constant whose initializer is the line's value text, e.g. "int[]
     * styleable Foo { 0x1, 0x2 }" gives "public static final int[] Foo = { 0x1, 0x2 };".
     */
    static String rClass(String pkg, Map<String, Set<String>> byType) {
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> type : byType.entrySet()) {
            out.append("  public static final class ").append(type.getKey()).append(" {\n");
            for (String line : type.getValue()) {
                String[] parts = line.split(" ", 4);
                if (parts[0].equals("int[]")) {
                    out.append("    public static final int[] ").append(parts[2]).append(" = ")
                            .append(parts[3]).append(";\n");
                } else {
                    out.append("    public static final int ").append(parts[2]).append(" = ")
                            .append(parts[3]).append(";\n");
                }
            }
            out.append("  }\n");
        }
        return out.append("}\n").toString();
    }

    /** Rewrites the aapt2-only forms that aapt v1 rejects in the libraries' resources. */
    static void fixResources(Path res) throws IOException {
        // AARs without res/ are left alone.
        if (!Files.isDirectory(res)) {
            return;
        }
        // "<id name=" becomes "<item type=\"id\" name=", and an attr element that names an
        // android: attribute loses its format="..." attributes.
        Pattern idItem = Pattern.compile("<id name=");
        Pattern androidAttr = Pattern.compile("<attr [^>]*name=\"android:[^>]*>");
        try (Stream<Path> files = Files.walk(res)) {
            // Every .xml under res/ is checked, not only the values files.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(file);
                String fixed = idItem.matcher(text).replaceAll("<item type=\"id\" name=");
                fixed = androidAttr.matcher(fixed).replaceAll(
                        m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                // Only directories whose name starts with layout (layout, layout-land, ...) get
                // @id/ references turned into @+id/, which makes aapt create the id even if no
                // file declares it.
                if (file.getParent().getFileName().toString().startsWith("layout")) {
                    fixed = fixed.replace("\"@id/", "\"@+id/");
                }
                // A file is rewritten only when something in it changed.
                if (!fixed.equals(text)) {
                    Files.writeString(file, fixed);
                }
            }
        }
    }

    /**
     * Returns the first package="..." value in the manifest text; a manifest without one stops the
     * build, because the package decides where the R class goes.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    /**
     * classes.jar comes first, then each .jar directly inside libs/ in the order Files.list gives;
     * a missing file or directory adds nothing, so the list may be empty.
     */
    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    /**
     * Reads entries in stream order and closes in, through the ZipInputStream, when done. Entries
     * whose normalized path falls outside dir, such as ../x, and module-info.class files are
     * skipped; existing files are overwritten.
     */
    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().endsWith("module-info.class")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Compares with the current text and writes, creating parent directories, only on a
     * difference, so a rerun with identical output touches nothing.
     */
    static void writeIfChanged(Path file, String text) throws IOException {
        if (Files.exists(file) && Files.readString(file).equals(text)) {
            return;
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    /**
     * Reads paths separated by the platform path separator; a missing file gives an empty list,
     * and the blank entry left by an empty file or a trailing separator is dropped.
     */
    static List<Path> classpath(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        if (Files.exists(file)) {
            for (String p : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!p.isBlank()) {
                    paths.add(Path.of(p));
                }
            }
        }
        return paths;
    }

    /**
     * Returns a new list, a then b, so main handles compile AARs before test ones without changing
     * either input.
     */
    static List<Path> concat(List<Path> a, List<Path> b) {
        List<Path> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
