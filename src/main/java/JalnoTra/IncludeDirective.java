package JalnoTra;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles the rsb:include directive.
 */
public class IncludeDirective implements ScriptDirective {

   /**
    * Holds file text from getContent and IncludedScript entries from resolveInclude, each keyed by
    * its own path string.
    */
   private ScriptElement element = null;
   private AttributeExpression fileRef = null;
   private Hashtable cache = new Hashtable();
   private boolean resolveLocal = false;
   private String language = null;

   /**
    * Instantiates an include directive.
    *
    */
   public IncludeDirective(ScriptElement e) throws ScriptException {
      element = e;

      String txt = null;

      //
      //Look for the file attribute, with the value as the name of the script
      //
      Enumeration en = element.attributes.elements();
      ScriptAttribute a = null;

      while (en.hasMoreElements()) {
         a = (ScriptAttribute) en.nextElement();
         String attributeName = a.getName();
         txt = a.getValue();

         // file and document match as prefixes, ignoring case. resolvelocal and language match as
         // lowercase prefixes, and any other attribute throws.
         if (attributeName.toLowerCase().startsWith("file") || attributeName.toLowerCase().startsWith("document")) {
            fileRef = new AttributeExpression(txt, element);
         } else if (attributeName.startsWith("resolvelocal")) {
            // Only the value "true", in any case, turns resolveLocal on.
            if (txt.toLowerCase().equals("true")) {
               resolveLocal = true;
            }
         } else if (attributeName.startsWith("language")) {
            language = txt;
         } else {
            throw new ScriptException("rsb:include",
                "Unknown attribute " + attributeName +
                    ".", element);
         }

      }

      // With a language set, the include is treated as content, so a file is required.
      if (language != null && (fileRef == null || fileRef.toString().equals(""))) {
         throw new ScriptException("rsb:include",
             "The file to be included must be specified when language is set.", element);
      }

      //
      // Resolve the include script here if the resolveLocal property is set.
      //
      if (resolveLocal && language == null && fileRef != null) {
         ScriptBlock s = resolveInclude(null, fileRef.toString());
         element.getState().includedScript = s;
      }
   }

   /**
    * Runs the included script.
    */
   public void apply(ScriptContext context) throws ConnectorException {
      ScriptBlock scriptScope = null;

      //
      //If a language has been set, the include directive is
      //not script, so return immediately.
      //
      if (language != null) {
         // Content includes are read through getContent, not run.
         return;
      }

      context.prepare();
      context.setLocation(element.location);

      //
      // Get the File attribute and resolve any variables contained within
      //
      if (fileRef == null)
         throw new ScriptException("rsb:include", "The file to be included must be specified.", element);
      String file = fileRef.evaluate(context);
      // The file expression is evaluated on every run, so it may depend on runtime variables.
      scriptScope = resolveInclude(
          context,
          file);

      if (scriptScope != null) {
         //
         // Prevent a recursive include directive from using up
         // all the stack. No more than 200 includes may be nested.
         //
         if (context.runtime.includeStack.size() > 200) {
            throw new ScriptException("rsb:include", "Unable to include file because scripts circular references.",
                element);
         }

         //
         // Track the included script while it runs.
         //
         context.runtime.includeStack.push(scriptScope);

         try {
            //
            //Execute the scriptScope
            //
            scriptScope.run(context);
         } finally {
            // Popping in finally keeps the stack balanced when the script throws.
            context.runtime.includeStack.pop();
         }
      }
   }

   /**
    * Returns the language of the included file.
    */
   public String getLanguage() {
      return language;
   }

   /**
    * Returns the text of the included file, cached by its path.
    *
    */
   public String getContent() throws ScriptException {
      // Resolved against the owner's base path; each file is read once and then served from cache.
      String path = PathResolver.resolve(null, element.owner.basePath, fileRef.toString());
      if (cache.containsKey(path)) {
         return (String) cache.get(path);
      }

      String content = null;

      try {
         content = PathResolver.readFile(null, path);
      } catch (ConnectorException ce) {
         throw new ScriptException("rsb:include",
             "Unable to read the file specified in include." + StringUtils.errorMessage(ce), element);
      }

      cache.put(path, content);

      return content;
   }

   /**
    * Retrieves the script from the cache if it is already cached. If not, loads
    * it from the file.
    *
    */
   private ScriptBlock resolveInclude(ScriptContext context, String file) throws ScriptException {
      try {
         String path = file;

         //
         // If the file has been resolved, use it from the cache
         //
         // The cache key is the unresolved file string, so the same text resolved in different
         // contexts shares one entry.
         if (cache.containsKey(path)) {
            return ((IncludedScript) cache.get(path)).script;
         } else if (path == null || path.equals("")) {
            return null;
         }

         String basePath = element.owner.basePath;

         //
         // Translate the path if it contains ~.
         // Otherwise, resolve it against the base path.
         //
         if (file.indexOf("~") != -1) {
            // Paths containing ~ are resolved without the base path.
            file = PathResolver.resolve(context, file);
         } else if (basePath != null) {
            file = PathResolver.resolve(context, basePath, file);
         }

         String spath = file;
         String localBase = PathResolver.getDirectory(file);
         // With a context, the context's path pair replaces the plain directory split.
         if (context != null) {
            PathPair pp = PathResolver.toPathPair(context, file);
            localBase = pp.directory;
            spath = pp.path;
         }

         //
         // With resolveLocal, the included script is resolved against the
         // base path of the including script.
         //
         if (resolveLocal) {
            // resolveLocal makes nested includes resolve against the including script's base path.
            localBase = basePath;
         }

         //
         // Load the included script and link it to this element.
         //
         IncludedScript included = new IncludedScript(spath, localBase);
         included.load();

         // The loaded root is linked to this element before the script is cached.
         element.attachIncluded(included.root);

         included.root.setIncludingElement(element);

         if (included == null) {
            return null;
         } else {
            cache.put(path, included);
         }

         return included.script;
      } catch (Exception e) {
         // Any failure becomes a ScriptException naming the file.
         throw new ScriptException("rsb:include",
             "Could not include file " + file +
                 ". " + StringUtils.errorMessage(e), element);
      }
   }

}
