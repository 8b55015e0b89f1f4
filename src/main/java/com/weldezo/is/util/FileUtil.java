/*
 * Static helpers for the file system: checking that paths exist and can be read or written,
 * creating, copying, moving and deleting files, resolving, normalizing and relativizing paths, and
 * finding classpath resources as files. The composite checks run in a fixed order: existence, then
 * kind, then permission. The first condition that fails determines the message, and ensureExists
 * throws FileNotFoundException. Temporary files and directories are registered with
 * DeleteOnExitHook, which keeps one shared list and deletes its entries from a single shutdown
 * hook. Streams opened here are closed here, and streams passed in by the caller are left open.
 */
package com.weldezo.is.util;

import com.weldezo.is.util.collections.CollectionUtil;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtil {
    private static final String DOT = ".";
    @NotNull
    private static final Logger LOGGER = Logger.getLogger(FileUtil.class.getName());
    /**
     * Chunk size for the counted range copy, so each read asks for at most 4096 bytes.
     */
    private static final int DEFAULT_BUFFER_SIZE = 4 * 1024;

    @NotNull
    public static String nullDevice() {
        // Any platform value other than the two handled ones ends in an AssertionError rather than
        // a guessed path.
        switch (Platform.platform()) {
            case WINDOWS:
                return "nul:";
            case UNIX:
                return "/dev/null";
            default:
                throw new AssertionError(Platform.platform());
        }
    }

    @NotNull
    public static File nullFile() {
        return new File(nullDevice());
    }

    @NotNull
    public static File file(@NotNull String path) {
        return new File(path);
    }

    @NotNull
    public static File file(@NotNull File parent, @NotNull String child) {
        return new File(parent, child);
    }

    @NotNull
    public static File createTempFile(String prefix) throws IOException {
        // The empty suffix makes File.createTempFile add its default ".tmp" suffix. The file is
        // registered for removal at JVM exit.
        File result = File.createTempFile(prefix, "");
        DeleteOnExitHook.add(result);
        return result;
    }

    @NotNull
    public static File createTestHomeDir(@NotNull Object owner) throws IOException {
        // The owner's class name becomes the prefix, so each test class gets its own uniquely
        // named directory.
        return createTempDirectory(owner.getClass().getName());
    }

    @NotNull
    public static File createTempDirectory(String prefix) throws IOException {
        // A unique temp file reserves the name. It is registered for exit cleanup first, then
        // deleted and recreated as a directory at the same path. FileUtils.forceDelete later
        // removes the directory with its contents.
        File result = File.createTempFile(prefix, "");
        DeleteOnExitHook.add(result);
        result.delete();
        FileUtils.forceMkdir(result);
        return result;
    }

    public static void deleteQuietly(@Nullable File file) {
        // Null or missing paths return silently. Any failure during deletion, even an Error, is
        // logged and never thrown.
        if (file == null || !file.exists()) {
            return;
        }
        try {
            FileUtils.forceDelete(file);
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, "Failed to delete file: " + quote(file), e);
        }
    }

    /**
     * Holds every temp path created by this class and deletes them when the JVM shuts down.
     */
    private static class DeleteOnExitHook extends Thread {
        /**
         * Read and written only while holding the FILE_LIST lock. Once it is true, add rejects new
         * files with IllegalStateException.
         */
        private static boolean SHUTDOWN_IN_PROGRESS = false;
        private static final List<File> FILE_LIST = new ArrayList<File>();

        private static void add(File file) {
            synchronized (FILE_LIST) {
                if (SHUTDOWN_IN_PROGRESS) {
                    throw new IllegalStateException("Shutdown in progress");
                }

                // The list is never cleared, so it is empty only on the very first add. This means
                // exactly one hook is registered.
                if (FILE_LIST.isEmpty()) {
                    Runtime.getRuntime().addShutdownHook(new DeleteOnExitHook());
                }

                FILE_LIST.add(file);
            }
        }

        public void run() {
            List<File> files = null;
            synchronized (FILE_LIST) {
                if (SHUTDOWN_IN_PROGRESS) {
                    throw new IllegalStateException("Shutdown in progress");
                }

                SHUTDOWN_IN_PROGRESS = true;
                // Same list object, not a copy. With the flag now set, add can no longer change
                // it, so the loop below can run outside the lock.
                files = FILE_LIST;
            }

            // Walks from the last registered entry back to the first, so newer temp paths are
            // deleted before older ones.
            for (int i = files.size() - 1; i >= 0; i--) {
                File file = files.get(i);
                if (file.exists()) {
                    FileUtil.deleteQuietly(file);
                }
            }
        }
    }


    private FileUtil() {
    }

    public static void ensureIsReadableFile(File file) throws IOException {
        ensureExists(file);
        ensureIsFile(file);
        ensureCanRead(file);
    }

    /**
     * For a missing file, only the parent directory is checked.
     */
    public static void ensureIsWritableOrCreatable(@NotNull File file) throws IOException {
        if (file.exists()) {
            ensureIsWritableFile(file);
        } else {
            // Uses the absolute form so that a bare name like "out.txt" still has a parent, the
            // current directory, to check.
            ensureIsWritableDirectory(file.getAbsoluteFile().getParentFile());
        }
    }

    public static void ensureIsWritableFile(File file) throws IOException {
        ensureExists(file);
        ensureIsFile(file);
        ensureCanWrite(file);
    }

    public static void ensureIsReadableDirectory(File file) throws IOException {
        ensureExists(file);
        ensureIsDirectory(file);
        ensureCanRead(file);
    }

    public static void ensureIsWritableDirectory(File file) throws IOException {
        ensureExists(file);
        ensureIsDirectory(file);
        ensureCanWrite(file);
    }

    public static void ensureIsFile(File file) throws IOException {
        // Only rejects directories, so a path that does not exist passes this check.
        if (file.isDirectory()) {
            throw new IOException("Is a directory: " + quote(file));
        }
    }

    public static void ensureIsDirectory(File file) throws IOException {
        if (!file.isDirectory()) {
            throw new IOException("Not a directory: " + quote(file));
        }
    }

    public static void ensureExists(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist: " + quote(file));
        }
    }

    public static void ensureCanRead(File file) throws IOException {
        if (!file.canRead()) {
            throw new IOException("Not readable: " + quote(file));
        }
    }

    public static void ensureCanWrite(File file) throws IOException {
        if (!file.canWrite()) {
            throw new IOException("Not writable: " + quote(file));
        }
    }

    /**
     * A looser form of ensureIsWritableOrCreatable: it checks only the write permission of the
     * file or its parent, not existence or kind.
     */
    public static void ensureCanWriteOrCreate(File file) throws IOException {
        if (file.exists()) {
            ensureCanWrite(file);
        } else {
            ensureCanWrite(file.getAbsoluteFile().getParentFile());
        }
    }

    @NotNull
    public static File resolveFile(@NotNull File parent, @NotNull File child) throws IOException {
        // The parent must be a directory even when the child is absolute and the parent is
        // otherwise ignored.
        ensureIsDirectory(parent);
        if (child.isAbsolute()) {
            return child;
        }

        // A relative child is joined to the parent, made absolute and cleaned of "." segments. For
        // example, parent "/a" and child "./b" give "/a/b".
        return FileUtil.normalize(new File(parent, child.getPath()).getAbsoluteFile());
    }

    @NotNull
    public static File resolveFile(@NotNull File parent, @NotNull String child) throws IOException {
        return resolveFile(parent, new File(child));
    }

    public static File getResourceFile(Class<?> context, String resource) {
        String path;
        File file = new File(resource);
        if (file.isAbsolute()) {
            path = resource;
        } else {
            // A relative resource is looked up inside the context class's package. For example,
            // "x.txt" from a class in com.weldezo.is.util becomes "com/weldezo/is/util/x.txt".
            String packageName = context.getPackage().getName();
            String packagePath = packageName.replace('.', '/');
            path = packagePath + '/' + resource;
        }
        ClassLoader classLoader = context.getClassLoader();
        return getResourceFile(classLoader, path);
    }

    public static File getResourceFile(String resource) {
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        return getResourceFile(classLoader, resource);
    }

    public static File getResourceFile(ClassLoader classLoader, String resource) {
        try {
            URL url = classLoader.getResource(resource);
            URI uri = url.toURI();
            // new File(URI) accepts only hierarchical file: URIs and throws
            // IllegalArgumentException for others, such as resources inside a jar.
            return new File(uri);
        } catch (URISyntaxException e) {
            throw new AssertionError(e);
        }
    }

    public static void mkdir(String file) throws IOException {
        mkdir(new File(file));
    }

    public static void mkdir(File dir) throws IOException {
        // An existing path must already be a writable directory. A missing one is created along
        // with any missing parents.
        if (dir.exists()) {
            ensureIsDirectory(dir);
            ensureCanWrite(dir);
        } else {
            FileUtils.forceMkdir(dir);
        }
    }

    public static File mkdir(File root, String name) throws IOException {
        File dir = new File(root, name);
        mkdir(dir);
        return dir;
    }

    public static void delete(@NotNull File file) throws IOException {
        // A missing file passes ensureIsFile but fails ensureCanWrite, so it is reported as "Not
        // writable".
        ensureIsFile(file);
        ensureCanWrite(file);
        if (!file.delete()) {
            throw new IOException("Unable to delete file: " + quote(file));
        }
    }

    public static File fileTo(@NotNull File rootDir, @NotNull File file) {
        List<String> segments = new ArrayList<String>();
        File parent = file;
        // Climbs from the file toward the root, collecting names. File.equals compares path
        // strings, so both arguments must be in the same form, both absolute or both relative, or
        // the walk reaches null and throws.
        while (!rootDir.equals(parent)) {
            segments.add(parent.getName());
            parent = parent.getParentFile();
            if (parent == null) {
                throw new IllegalArgumentException(quote(rootDir) + " is not parent of " + quote(file));
            }
        }

        // Names are appended in reverse of their collection order. For example, root "/r" and file
        // "/r/a/b" collect [b, a] and yield "./a/b". If the file equals the root, the result is
        // ".".
        StringBuilder buffer = new StringBuilder(DOT);
        for (int i = segments.size() - 1; i >= 0; i--) {
            buffer.append('/').append(segments.get(i));
        }
        return new File(buffer.toString());
    }

    /**
     * Folds every byte into a hash the same way List.hashCode folds elements, wrapping on int
     * overflow.
     */
    public static int contentHash(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            int c = in.read();
            // An empty file hashes to 0. A single byte of value 5 gives 31 * 1 + 5 = 36.
            if (c == -1) {
                return 0;
            }

            int result = 1;
            while (true) {
                result = 31 * result + c;
                c = in.read();
                if (c == -1) {
                    return result;
                }
            }
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    public static void createFile(File file) throws IOException {
        if (file.exists()) {
            return;
        }

        // Missing parent directories are created first, then the empty file. The boolean from
        // createNewFile is not checked.
        File dir = file.getParentFile();
        FileUtils.forceMkdir(dir);
        //noinspection ResultOfMethodCallIgnored
        file.createNewFile();
    }

    /**
     * Copies the whole file. The caller's stream is neither flushed nor closed.
     */
    public static void copy(@NotNull File inputFile, @NotNull OutputStream out) throws IOException {
        ensureIsReadableFile(inputFile);

        InputStream in = new FileInputStream(inputFile);
        try {
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static void copy(@NotNull File inputFile, @NotNull OutputStream out, @NotNull LongRange range) throws IOException {
        ensureIsReadableFile(inputFile);

        InputStream in = new FileInputStream(inputFile);
        try {
            // If fewer than range.from bytes can be skipped, the start lies past the end of the
            // file, which is reported as EOFException.
            long skipped = in.skip(range.from);
            if (skipped != range.from) {
                throw new EOFException();
            }

            copy(in, out, range.length());
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static void copy(@NotNull InputStream in, @NotNull OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        for (long copied = 0; copied < count;) {
            // Math.min keeps the request within the buffer length, so the narrowing to int cannot
            // lose digits. For example, count 10000 reads 4096, 4096, then 1808 bytes.
            int len = ConversionUtil.toInt(Math.min(count - copied, buffer.length));
            // A short read only advances the counter. The loop keeps reading until count bytes
            // have been copied, and ending early throws EOFException.
            int n = in.read(buffer, 0, len);
            if (n == -1) {
                throw new EOFException();
            }

            out.write(buffer, 0, n);
            copied += n;
        }
    }

    /**
     * Overwrites the output file. The input stream is not closed here, and errors while closing
     * the output are swallowed by closeQuietly.
     */
    public static void copy(@NotNull InputStream in, @NotNull File outputFile) throws IOException {
        ensureCanWriteOrCreate(outputFile);

        OutputStream out = new FileOutputStream(outputFile);
        try {
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static void copy(@NotNull Reader in, @NotNull File outputFile) throws IOException {
        // The chars go through IOUtils.copy(Reader, OutputStream) using the platform default
        // charset.
        ensureCanWriteOrCreate(outputFile);

        OutputStream out = new FileOutputStream(outputFile);
        try {
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static void move(@NotNull String srcFile, @NotNull String dstFile) throws IOException {
        File src = new File(srcFile);
        move(src, new File(dstFile));
    }

    /**
     * The source must be an existing writable non-directory file, and the destination's parent
     * directory must be writable. A false result from renameTo becomes an IOException.
     */
    public static void move(@NotNull File src, @NotNull File dst) throws IOException {
        ensureIsWritableFile(src);
        ensureCanWrite(dst.getAbsoluteFile().getParentFile());
        if (!src.renameTo(dst)) {
            throw new IOException("Cannot move " + quote(src) + " to " + quote(dst));
        }
    }

    public static void writeString(@NotNull String text, @NotNull File file) throws IOException {
        // Goes through copy(Reader, File), so the charset rule stated there applies and the file
        // is overwritten.
        copy(new StringReader(text), file);
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        // Replaces the file's contents, and FileUtils creates any missing parent directories.
        FileUtils.writeByteArrayToFile(file, bytes);
    }

    @NotNull
    private static String quote(@NotNull File file) {
        // Uses the absolute path in messages so that relative paths are unambiguous.
        return '\'' + file.getAbsolutePath() + '\'';
    }

    /**
     * Returns path made up of normalized segments:
     * <ul>
     * <li> foo/./bar -> foo/bar
     * <li> normalize(foo + bar) = normalize(foo) + bar
     * </ul>
     * @param file path
     * @return normalized path
     */
    @NotNull
    public static File normalize(@NotNull File file) {
        // Collects the file's own name, then each ancestor's name up to the root, skipping "."
        // segments. Other segments, including "..", are kept as they are.
        List<String> segList = CollectionUtil.list();
        segList.add(file.getName());
        for (File parent = file.getParentFile(); parent != null; parent = parent.getParentFile()) {
            String name = parent.getName();
            // The root ancestor, for example "/" or "C:\", has an empty name, so its full path is
            // used as the first segment instead.
            if (name.isEmpty()) {
                name = parent.getPath();
            }
            if (!DOT.equals(name)) {
                segList.add(name);
            }
        }

        // Rebuilds from the outermost segment inward. For example, "foo/./bar" collects [bar, foo]
        // and becomes "foo/bar".
        File result = new File(segList.get(segList.size() - 1));
        for (int i = segList.size() - 2; i >= 0; i--) {
            result = new File(result, segList.get(i));
        }
        return result;
    }

    @NotNull
    public static String extension(@NotNull File file) {
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        // Requiring the dot after position 0 means names like ".profile" have no extension.
        // "a.tar.gz" gives "gz", and "name." gives an empty string.
        if (dotIndex > 0) {
            return name.substring(dotIndex + 1);
        } else {
            return "";
        }
    }
}
