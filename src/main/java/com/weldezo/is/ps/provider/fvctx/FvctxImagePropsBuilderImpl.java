/*
 * Turns a request's catalog values into the props a media set response tells of one record.
 * buildImageProps first asks the image server for the size, when asked to, so a missing path fails
 * before any catalog text is parsed. Targets and maps then go through parseLines and parseRect,
 * and user data through a line split and parseLocalizedText. Any parse failure ends the call with
 * a ParameterException, so no partly built props are returned.
 */
package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.catalog.util.localization.LocalizedText;
import com.weldezo.is.provider.UserData;
import com.weldezo.is.provider.ZoomTargets;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.CatalogUtil;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.sleng.Anchor;
import com.weldezo.is.sleng.FXGServer;
import com.weldezo.is.sleng.HotSpot;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.ImageServer;
import com.weldezo.is.sleng.ipp.IppAccessExceptionFactory;
import com.weldezo.is.util.Rect;
import com.weldezo.is.util.text.ParameterException;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a record's targets, image maps and user data from its catalog values, and its image size
 * from the image server, for the file its Path catalog value names (else the record's image path).
 * <p>
 * Targets and maps are lines {@code name=x,y,width,height}. User data is free text whose
 * {@code key=value} lines are its properties; a value may carry translations as
 * {@code text^loc=<locale>^<translation>...}.
 */
public class FvctxImagePropsBuilderImpl implements FvctxImagePropsBuilder {
    @NotNull
    private final ImageServer imageServer;
    /**
     * The renderer of FXG images; the props asked for here need no rendering.
     */
    @NotNull
    private final FXGServer fxgServer;

    public FvctxImagePropsBuilderImpl(@NotNull ImageServer imageServer, @NotNull FXGServer fxgServer) {
        this.imageServer = imageServer;
        this.fxgServer = fxgServer;
    }

    @NotNull
    public FvctxImageProps buildImageProps(@NotNull Request request, boolean withSize) throws ImageAccessException, ParameterException {
        Dimension size = null;
        if (withSize) {
            String path;
            try {
                // A present Path catalog value wins; only without it is the record's own image
                // path looked up, and a catalog failure there counts as a missing file.
                path = request.getCatalogValue(ModifierEnum.I_PATH).isDefined() ? request.getCatalogValue(ModifierEnum.I_PATH).get()
                    : CatalogUtil.getImagePath(request.getRecord());
            } catch (CatalogException e) {
                throw new ImageAccessException(IppAccessExceptionFactory.FILE_NOT_FOUND, e.getMessage(), e);
            }
            size = imageServer.getImageProps(new Anchor(path, false)).getSize();
        }
        // Insertion order keeps the catalog's order; a repeated target name replaces the earlier
        // rect but keeps its first position, while repeated map names all stay in the list.
        Map<String, Rect> targets = new LinkedHashMap<String, Rect>();
        for (String[] target : parseLines(request.getCatalogValue(ModifierEnum.I_TARGETS))) {
            targets.put(target[0], parseRect(target));
        }
        List<HotSpot> maps = new ArrayList<HotSpot>();
        for (String[] map : parseLines(request.getCatalogValue(ModifierEnum.I_MAP))) {
            maps.add(new HotSpot(map[0], parseRect(map)));
        }
        String userData = request.getCatalogValue(ModifierEnum.I_USER_DATA);
        Map<String, LocalizedText> props = new LinkedHashMap<String, LocalizedText>();
        // Unlike parseLines, lines without '=' or starting with '=' (eq 0) are skipped, not
        // rejected; "color=red^loc=fr^rouge" gives key "color" with text "red" and fr mapped to
        // "rouge".
        for (String line : userData.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                props.put(line.substring(0, eq).trim(), parseLocalizedText(line.substring(eq + 1).trim()));
            }
        }
        // The whole user data text is parsed once more as a single localized text, besides its
        // per-line properties.
        return new FvctxImageProps(size, new ZoomTargets(targets), maps, new UserData(props, parseLocalizedText(userData)));
    }

    /**
     * @return the non-blank lines, split at their first '='
     */
    @NotNull
    private static List<String[]> parseLines(@NotNull String text) throws ParameterException {
        List<String[]> result = new ArrayList<String[]>();
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // Splitting at the first '=' lets a value itself hold '='.
            int eq = line.indexOf('=');
            if (eq < 0) {
                throw new ParameterException(4, "'=' missing in " + line, null);
            }
            result.add(new String[]{line.substring(0, eq).trim(), line.substring(eq + 1).trim()});
        }
        return result;
    }

    @NotNull
    private static Rect parseRect(@NotNull String[] entry) throws ParameterException {
        String[] parts = entry[1].split(",");
        try {
            // Three or five comma parts fall through to the error code 4 below, while four parts
            // with a non-number give code 9; String.split drops trailing empty parts, so "1,2,3,"
            // counts as three.
            if (parts.length == 4) {
                return new Rect(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
                                Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
            }
        } catch (NumberFormatException e) {
            throw new ParameterException(9, "invalid region of " + entry[0] + ": " + entry[1], e);
        }
        throw new ParameterException(4, "region of " + entry[0] + " is not x,y,width,height: " + entry[1], null);
    }

    @NotNull
    private static LocalizedText parseLocalizedText(@NotNull String text) {
        // "text^loc=fr^bonjour^loc=de^hallo" splits to "text", "fr^bonjour", "de^hallo": base
        // "text", fr to "bonjour", de to "hallo"; a piece with no '^' is dropped, and a
        // translation keeps any later '^'.
        String[] parts = text.split("\\^loc=");
        Map<String, String> translations = new LinkedHashMap<String, String>();
        for (int i = 1; i < parts.length; i++) {
            int caret = parts[i].indexOf('^');
            if (caret >= 0) {
                translations.put(parts[i].substring(0, caret), parts[i].substring(caret + 1));
            }
        }
        // A text of just "^loc=" splits into no parts at all, since split drops trailing empty
        // strings, hence the length check.
        return new LocalizedText(parts.length > 0 ? parts[0] : "", translations);
    }
}
