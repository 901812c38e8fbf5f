// Stand-in for the dex of the app under Robolectric (a Robolectric shadow of dalvik.system.DexFile).
package stubs.shadows;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric there is no classes.dex: the "dex" of the app is the JVM class path.
 * entries() lists the class names of the class path (framework jar excluded), so code that
 * enumerates its own dex (ARouter's ClassUtils.getFileNameByPackageName) finds generated classes.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
  private static volatile List<String> cache;

  @Implementation
  protected Enumeration<String> entries() {
    return Collections.enumeration(classNames());
  }

  @Implementation
  protected void close() {}

  static List<String> classNames() {
    List<String> c = cache;
    if (c == null) {
      Set<String> names = new LinkedHashSet<>();
      for (String e : classPath()) {
        File f = new File(e);
        if (f.isDirectory()) scanDir(f.toPath(), names);
        else if (f.isFile() && f.getName().endsWith(".jar") && !f.getName().startsWith("android-all")) scanJar(f, names);
      }
      cache = c = Collections.unmodifiableList(new ArrayList<>(names));
    }
    return c;
  }

  private static List<String> classPath() {
    List<String> out = new ArrayList<>();
    for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
      if (e.isEmpty()) continue;
      out.add(e);
      // surefire's manifest-only booter jar: follow its Class-Path
      if (e.endsWith(".jar") && new File(e).isFile()) {
        try (JarFile jf = new JarFile(e)) {
          if (jf.getManifest() != null) {
            String cp = jf.getManifest().getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (cp != null) for (String u : cp.trim().split("\\s+")) {
              try { out.add(new File(new java.net.URI(u)).getPath()); } catch (Exception ignore) { }
            }
          }
        } catch (IOException ignore) { }
      }
    }
    return out;
  }

  private static void scanDir(Path root, Set<String> names) {
    try (Stream<Path> s = Files.walk(root)) {
      s.filter(p -> p.toString().endsWith(".class"))
          .forEach(p -> names.add(toName(root.relativize(p).toString().replace(File.separatorChar, '/'))));
    } catch (IOException ignore) { }
  }

  private static void scanJar(File jar, Set<String> names) {
    try (ZipFile z = new ZipFile(jar)) {
      Enumeration<? extends ZipEntry> en = z.entries();
      while (en.hasMoreElements()) {
        String n = en.nextElement().getName();
        if (n.endsWith(".class") && !n.startsWith("META-INF/")) names.add(toName(n));
      }
    } catch (IOException ignore) { }
  }

  private static String toName(String path) {
    return path.substring(0, path.length() - ".class".length()).replace('/', '.');
  }
}
