/*
 * Finds which source files compile. fixedPoint repeatedly compiles the good set into work/g and
 * drops files with errors, until the set compiles clean. Dropped files whose first errors name no
 * missing class, package or inaccessible type are then compiled one at a time against the
 * classpath plus work/g, and any that pass rejoin the set for another full pass. firstErrors,
 * shared by every step, keeps each file's earliest errors, and the report lists every file left
 * out together with them.
 */
import javax.tools.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;

/** java Trial.java FILELIST CLASSPATH LOMBOKJAR RDIR OUTFILE WORKDIR
 *  Fixed point: compile all, drop files with errors, repeat. Then retry each dropped file alone
 *  against the compiled classes (errors elsewhere can hide Lombok's members), re-run, repeat. */
public class Trial {
    static JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    static String cp, lombok, rdir;
    /**
     * TreeMap keyed by file path; putIfAbsent in fixedPoint keeps the errors from the pass that
     * first dropped a file.
     */
    static Map<String, List<String>> firstErrors = new TreeMap<>();

    public static void main(String[] a) throws Exception {
        List<String> all = Files.readAllLines(Path.of(a[0]));
        cp = a[1]; lombok = a[2]; rdir = a[3];
        Path work = Path.of(a[5]);
        Set<String> good = new LinkedHashSet<>(all);
        Path classes = work.resolve("g");
        // Each file is retried alone at most once, because tried.add returns false on a repeat;
        // this is what ends the outer loop, since every round either adds files back or breaks.
        Set<String> tried = new HashSet<>();
        while (true) {
            fixedPoint(good, classes);
            List<String> back = new ArrayList<>();
            for (String f : all) {
                if (good.contains(f) || !tried.add(f) || firstErrors.getOrDefault(f, List.of()).stream()
                        .anyMatch(e -> e.matches("(?s).*(does not exist|symbol: +class|cannot access).*"))) continue;
                if (compile(List.of(f), work.resolve("one"), cp + ":" + classes).isEmpty()) back.add(f);
            }
            if (back.isEmpty()) break;
            good.addAll(back);
        }
        for (String f : all) {
            if (good.contains(f)) continue;
            // Failed files under one of the prefixes given after the sixth argument are compiled
            // alone once more, and those standalone errors replace the recorded ones.
            for (int i = 6; i < a.length; i++) {
                if (f.startsWith(a[i])) {
                    Map<String, List<String>> alone = compile(List.of(f), work.resolve("one"), cp + ":" + classes);
                    if (!alone.isEmpty()) firstErrors.put(f, alone.values().iterator().next());
                    break;
                }
            }
        }
        try (PrintWriter out = new PrintWriter(a[4])) {
            for (String f : all) {
                if (good.contains(f)) continue;
                out.println("X " + f);
                // Continuation lines of a multi-line message are indented two spaces, so each E
                // entry stays one block.
                for (String e : firstErrors.getOrDefault(f, List.of())) out.println("E " + e.replace("\n", "\n  "));
            }
        }
    }

    static void fixedPoint(Set<String> good, Path classes) throws IOException {
        while (true) {
            // Old class files are deleted first, so classes of dropped files cannot satisfy later
            // compiles.
            deleteTree(classes);
            Map<String, List<String>> bad = compile(new ArrayList<>(good), classes, cp);
            if (bad.isEmpty()) return;
            // Annotation errors stop annotation processing (Lombok) for every file: drop those first.
            Map<String, List<String>> severe = new LinkedHashMap<>();
            bad.forEach((f, errs) -> { if (errs.stream().anyMatch(e -> e.contains("annotation @"))) severe.put(f, errs); });
            // When severe errors exist, only those files are dropped this round; the others are
            // recompiled and judged again.
            if (!severe.isEmpty()) bad = severe;
            bad.forEach(firstErrors::putIfAbsent);
            good.removeAll(bad.keySet());
        }
    }

    static Map<String, List<String>> compile(List<String> files, Path out, String classpath) throws IOException {
        Files.createDirectories(out);
        DiagnosticCollector<JavaFileObject> d = new DiagnosticCollector<>();
        StandardJavaFileManager fm = javac.getStandardFileManager(d, null, null);
        // -Xmaxerrs is raised so that the errors of every file are reported, not only the first
        // hundred; -sourcepath rdir lets javac compile R sources when they are referenced.
        List<String> opts = List.of("-d", out.toString(), "-nowarn", "-Xmaxerrs", "100000", "--release", "17",
                "-encoding", "UTF-8", "-proc:full", "-processorpath", lombok, "-cp", classpath, "-sourcepath", rdir);
        javac.getTask(null, fm, d, opts, null, fm.getJavaFileObjectsFromStrings(files)).call();
        Map<String, List<String>> bad = new LinkedHashMap<>();
        Path cwd = Path.of("").toAbsolutePath();
        for (Diagnostic<? extends JavaFileObject> x : d.getDiagnostics()) {
            if (x.getKind() != Diagnostic.Kind.ERROR || x.getSource() == null) continue;
            // Paths are made relative to the working directory so that the keys match the entries
            // of the file list.
            String f = cwd.relativize(Path.of(x.getSource().toUri())).toString();
            bad.computeIfAbsent(f, k -> new ArrayList<>()).add(f + ":" + x.getLineNumber() + ": " + x.getMessage(null));
        }
        fm.close();
        return bad;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order deletes children before their directories.
        try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(q -> q.toFile().delete()); }
    }
}
