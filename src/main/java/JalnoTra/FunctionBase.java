package JalnoTra;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Base of the SQL functions, whose result comes from evaluate(args); lookup finds every function
 * and formatter by its registered name.
 */
public abstract class FunctionBase implements FunctionInterface {
    private static final List<Supplier<FunctionInterface>> all = Arrays.asList(AsinFunction::new, CeilingFunction::new,
            LenFunction::new, ReplicateFunction::new, RightFunction::new, GetDateInfo::new, DayOfYearFunction::new,
            FileModifiedFunction::new, UrlDecodeFunction::new, YuiButtonFormatter::new);

    public static FunctionInterface lookup(String name) {
        for (Supplier<FunctionInterface> s : all) {
            FunctionInterface f = s.get();
            if (StringUtils.nameOf(f).equalsIgnoreCase(name))
                return f;
        }
        return null;
    }

    public String format(String[] values, String[] params) throws ConnectorException {
        return evaluate(values);
    }

    // a function with no evaluate of its own is GETDATE: the current time
    public String evaluate(String[] args) throws ConnectorException {
        return DateValue.now().format("s");
    }
}
