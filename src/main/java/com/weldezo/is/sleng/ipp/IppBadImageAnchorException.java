package com.weldezo.is.sleng.ipp;

/**
 * The IPP image server could not open an image anchor; it names the path asked for and the one it resolved.
 */
public class IppBadImageAnchorException extends IppAccessException {
    private static final long serialVersionUID = 1L;

    private final String originalPath;

    private final String resolvedPath;

    public IppBadImageAnchorException(int code, String text, String originalPath, String resolvedPath) {
        super(code, text, null);
        this.originalPath = originalPath;
        this.resolvedPath = resolvedPath;
        setProperty("originalPath", originalPath);
        setProperty("resolvedPath", resolvedPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getResolvedPath() {
        return resolvedPath;
    }
}
