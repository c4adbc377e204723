/*
 * Holds a path and its directory as two public fields, which PathResolver.toPathPair fills.
 */
package JalnoTra;

class PathPair {
    public String path;
    public String directory;
}
