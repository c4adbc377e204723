/*
 * A template for handlers driven by an action input. execute merges the connection parameters into
 * the input, applies the connection properties and reads action, which is empty text when absent.
 * It then calls prepareInput, the subclass's place to choose operation and adjust the input,
 * before the operation runs. Each returned row passes through processRow before it is copied into
 * the current item and pushed.
 */
package JalnoTra;

/**
 * Runs the operation that prepareInput chooses for the input's action and pushes each of its rows
 * after processRow.
 */
public abstract class ActionHandlerBase extends ProcedureBase {
    protected String action;
    protected Procedure operation;
    protected String operationName;

    public String describe() {
        return "<rsb:info desc='Runs the request that the action input selects.'><input name='action' desc='Get, Post, Merge or Delete.' required='true' /><input name='*' desc='Inputs of the request.' /><output name='*' desc='The rows of the request.' /></rsb:info>";
    }

    public void execute(ProcedureContext context) throws ConnectorException {
        this.context = context;
        PropertyBag input = context.getParameters();
        input.addAll(context.getConnectionParameters());
        ConnectionPropertyMapper.applyConnectionProperties(context, input);
        action = StringUtils.orDefault(input.get("action"), "");
        prepareInput(input);
        // The context must also be an Executor; if it is not, the cast throws ClassCastException.
        for (PropertyBag row : ((Executor) context).execute(operation, input)) {
            processRow(row);
            // processRow runs first, so any change it makes to the row reaches the pushed item.
            context.getCurrentItem().putAll(row);
            context.pushItem();
        }
    }

    protected abstract void prepareInput(PropertyBag input) throws ConnectorException;

    protected abstract void processRow(PropertyBag row) throws ConnectorException;
}
