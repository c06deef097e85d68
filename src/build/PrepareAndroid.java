// Build step (run by exec-maven-plugin): puts the classes of every AAR on the class path,
// gathers the AARs' res/ and runs Debian's aapt once over the app's and the libraries' res,
// making R for every package and the resource apk that Robolectric reads.
// Usage: java PrepareAndroid.java <basedir> <build directory>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable name=\"([^\"]+)\"[^>]*>(.*?)</declare-styleable>");
    static final Pattern ATTR = Pattern.compile("(?s)<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>(.*?)</attr>)");
    static final Pattern ID_REF = Pattern.compile("@id/([A-Za-z0-9_]+)");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path resRoot = target.resolve("aar-res");
        deleteTree(resRoot);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> ids = new TreeSet<>();
        for (String[] set : new String[][] { { "main", "classes" }, { "test", "test-classes" } }) {
            Path dir = target.resolve("aar").resolve(set[0]);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(aars::add); }
            Collections.sort(aars);
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path res = resRoot.resolve(name);
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), target.resolve(set[1]));
                        } else if (n.equals("AndroidManifest.xml") && set[0].equals("main")) {
                            Matcher m = PACKAGE.matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                        } else if (n.startsWith("res/") && !e.isDirectory() && set[0].equals("main")) {
                            Path out = res.resolve(n);
                            Files.createDirectories(out.getParent());
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            if (n.endsWith(".xml")) {
                                String text = new String(data, "UTF-8");
                                Matcher m = ID_REF.matcher(text);
                                while (m.find()) ids.add(m.group(1));
                                if (n.startsWith("res/values")) data = rewriteValues(text).getBytes("UTF-8");
                            }
                            Files.write(out, data);
                        }
                    }
                }
                if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res"));
            }
        }
        // ids that the libraries' layouts name with @id before any @+id
        Path idsDir = resRoot.resolve("ids/res/values");
        Files.createDirectories(idsDir);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.write(idsDir.resolve("ids.xml"), sb.append("</resources>\n").toString().getBytes("UTF-8"));
        resDirs.add(resRoot.resolve("ids/res"));

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        packages.remove("tdx.appen.namespace");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", String.join(":", packages),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // androidx.core reads ColorStateListItem_android_lStar, an API 31 attribute dropped above
        try (var files = Files.walk(gen)) {
            for (Path r : (Iterable<Path>) files.filter(f -> f.getFileName().toString().equals("R.java"))::iterator) {
                String text = new String(Files.readAllBytes(r), "UTF-8");
                if (!text.contains("ColorStateListItem_lStar")) continue;
                text = text.replaceFirst("(public static (final )?int ColorStateListItem_lStar\\s*=\\s*[0-9]+;)",
                        "$1\n        public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;");
                Files.write(r, text.getBytes("UTF-8"));
            }
        }
    }

    // aapt v1 reads no aapt2-only forms: bare <id>, android: attrs with a format inside a styleable, repeats
    static String rewriteValues(String text) {
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        Matcher s = STYLEABLE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (s.find()) {
            Matcher a = ATTR.matcher(s.group(2));
            StringBuffer body = new StringBuffer();
            Set<String> seen = new HashSet<>();
            while (a.find()) {
                String attr = a.group(1);
                String repl = a.group(0);
                if (!seen.add(attr) || (s.group(1).equals("ColorStateListItem") && attr.equals("android:lStar"))) repl = "";
                else if (attr.startsWith("android:")) repl = "<attr name=\"" + attr + "\"/>";
                a.appendReplacement(body, Matcher.quoteReplacement(repl));
            }
            a.appendTail(body);
            String head = s.group(0).substring(0, s.group(0).indexOf('>') + 1);
            s.appendReplacement(out, Matcher.quoteReplacement(head + body + "</declare-styleable>"));
        }
        s.appendTail(out);
        return out.toString();
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().matches("META-INF/(MANIFEST\\.MF|.*\\.(SF|RSA|DSA))")) continue;
            Path out = dest.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
