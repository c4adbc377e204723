/*
 * Copies the first value that the language service's _where bag holds for each given name into the
 * input bag, replacing what the input held. Names with no value in the criteria leave the input
 * unchanged.
 */
package JalnoTra;

/**
 * Pseudo columns come from a statement's WHERE criteria.
 */
public class PseudoColumns {
    public static void collect(ProcedureContext context, PropertyBag input, String[] names) {
        PropertyBag where = ((ServiceRegistry) context.getService("language.service")).getBag("_where");
        for (String name : names)
            if (where.getAt(name, 0) != null)
                input.set(name, where.getAt(name, 0));
    }
}
