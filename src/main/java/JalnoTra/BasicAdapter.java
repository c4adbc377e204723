/*
 * Declares a package-private subclass of AdapterBase that adds no members of its own.
 */
package JalnoTra;

class BasicAdapter extends AdapterBase {

}
