package JalnoTra;

/**
 * A script file loaded for rsb:include; its own includes resolve against base.
 */
public class IncludedScript {
    public final String path, base;
    public ScriptElement root;
    public ScriptBlock script;

    public IncludedScript(String path, String base) {
        this.path = path;
        this.base = base;
    }

    public void load() throws ConnectorException {
        root = MarkupReader.parse(PathResolver.readFile(null, path), path);
        script = new ScriptBlock(root, base);
    }
}
