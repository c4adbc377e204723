/*
 * Turns script file names into paths using the Location connection setting, which defaults to "."
 * when blank or when no context is given. It joins relative names to a base, splits a path into
 * path and folder, and reads a file as UTF-8 text.
 */
package JalnoTra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Script file paths: '~' and relative paths stand for the Location setting's folder.
 */
public class PathResolver {
    private static String folder(ProcedureContext context) {
        // A null context or a blank Location both give ".", the working folder.
        String location = context == null ? null : context.getConnectionParameters().getAt("Location", 0);
        return StringUtils.isBlank(location) ? "." : location;
    }

    public static String resolve(ProcedureContext context, String file) {
        // Every '~' is replaced, not only a leading one; for example, "~/a.rsd" with Location
        // "/data" becomes "/data/a.rsd".
        return file.replace("~", folder(context));
    }

    public static String resolve(ProcedureContext context, String base, String file) {
        // A null base or an absolute file leaves file unchanged; base "/s" with "x.rsd" gives
        // "/s/x.rsd".
        return base == null || new File(file).isAbsolute() ? file : new File(base, file).getPath();
    }

    public static String getDirectory(String file) {
        return new File(file).getAbsoluteFile().getParent();
    }

    public static PathPair toPathPair(ProcedureContext context, String file) {
        File f = new File(file);
        // A relative name is placed in the Location folder; an absolute one is kept as given.
        if (!f.isAbsolute())
            f = new File(folder(context), file);
        PathPair pair = new PathPair();
        pair.path = f.getPath();
        // The folder comes from the absolute form, so a relative path still yields a full parent
        // folder.
        pair.directory = getDirectory(pair.path);
        return pair;
    }

    public static String readFile(ProcedureContext context, String path) throws ConnectorException {
        try {
            // Reads the whole file into memory and decodes it as UTF-8.
            return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (IOException e) {
            // An IOException becomes a ConnectorException that names the path; the original
            // exception is not attached.
            throw new ConnectorException("PathResolver", "The file " + path + " could not be read.");
        }
    }
}
