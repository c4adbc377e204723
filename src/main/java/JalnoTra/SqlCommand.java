/*
 * Parses one SQL statement of the subset named below into public fields that a caller reads: the
 * verb, table, alias, select items, WHERE equalities, SET, INSERT or EXEC values, ORDER BY entries
 * and the ? parameters. parse splits the text into tokens with lex, then statement walks them with
 * one cursor, pos, through peek, next, accept and expect. Each grammar method consumes tokens from
 * that cursor, so they must run in the statement's own order. Any unexpected token raises a
 * ConnectorException tagged SQL.
 */
package JalnoTra;

import java.util.*;

/**
 * SELECT items FROM t [a] [WHERE c = v AND ...] [ORDER BY c [DESC], ...], INSERT INTO t (cs) VALUES (vs),
 * UPDATE t SET c = v, ... [WHERE], DELETE FROM t [WHERE], EXEC p [n = v, ...]; v: ?, 'x', 1, TRUE, NULL, name.
 */
public class SqlCommand {
	/**
	 * These words end a bare alias. After a table or a select item, a following word counts as an
	 * alias only when its upper-cased form is not in this list, so in FROM t WHERE the word WHERE
	 * is not taken as t's alias.
	 */
	private static final List<String> keywords = Arrays.asList("FROM", "WHERE", "ORDER", "SET", "VALUES", "AND", "AS");
	public String verb, table, alias;
	/**
	 * True for SELECT * and for every EXEC; columns then stays empty.
	 */
	public boolean star;
	public List<SourceColumn> columns = new ArrayList<>();
	/**
	 * Holds only equalities joined by AND, keyed by bare column name. A repeated column keeps its
	 * first position but takes its last value, as LinkedHashMap.put does.
	 */
	public Map<String, ConstantValue> where = new LinkedHashMap<>();
	// INSERT and UPDATE values, EXEC parameters
	public Map<String, ConstantValue> values = new LinkedHashMap<>();
	// column name and true for DESC
	public List<Object[]> orderBy = new ArrayList<>();
	// the ? values in order
	public List<ConstantValue> params = new ArrayList<>();
	private final List<String> tokens = new ArrayList<>();
	private int pos;

	/**
	 * Each call builds a new instance, so tokens and pos are never shared between statements.
	 */
	public static SqlCommand parse(String sql) throws ConnectorException {
		SqlCommand c = new SqlCommand();
		c.lex(sql);
		c.statement();
		return c;
	}

	// The script method: GET, POST, MERGE, DELETE, or null for EXEC.
	public String method() {
		// EXEC is not in this list, so indexOf gives -1 and the result is null. For example,
		// UPDATE is at index 2 and maps to MERGE.
		int i = Arrays.asList("SELECT", "INSERT", "UPDATE", "DELETE").indexOf(verb);
		return i < 0 ? null : new String[] { "GET", "POST", "MERGE", "DELETE" }[i];
	}

	/**
	 * Only plain columns are listed, each by the part after its last dot. SELECT a.x, LEN(y), 5
	 * FROM t gives x; with SELECT *, or with only formulas and constants, the result is *.
	 */
	public String selectColumns() {
		StringJoiner b = new StringJoiner(",");
		for (SourceColumn c : columns)
			if (c.kind == ColumnKind.Column)
				b.add(bare(c.name));
		return b.length() == 0 ? "*" : b.toString();
	}

	// Tokens: 'text keeps its opening quote, [name] its opening bracket.
	private void lex(String s) throws ConnectorException {
		// Each branch sets j to the end of its token and the loop jumps i there. Whitespace
		// advances one character and adds no token.
		for (int i = 0, j, n = s.length(); i < n; i = j) {
			char c = s.charAt(i);
			j = i + 1;
			// The token keeps its opening quote so that value() can tell a string from a name.
			// Doubled quotes inside collapse to one, so 'it''s' becomes the token 'it's.
			if (c == '\'') {
				StringBuilder b = new StringBuilder("'");
				for (;; b.append(s.charAt(j++))) {
					if (j >= n)
						throw error("A quote is not closed.");
					// A quote moves j past itself. If another quote follows, the loop body appends
					// that second quote and goes on; otherwise the string ends with j just past
					// the closing quote.
					if (s.charAt(j) == '\'' && (++j >= n || s.charAt(j) != '\''))
						break;
				}
				tokens.add(b.toString());
			} else if (c == '[') {
				// indexOf gives -1 with no closing bracket, which the + 1 turns into 0.
				if ((j = s.indexOf(']', i) + 1) == 0)
					throw error("A bracket is not closed.");
				// The token runs from [ up to, but not including, ], so [My Col] becomes [My Col,
				// and name() later drops the [.
				tokens.add(s.substring(i, j - 1));
			} else if (isWordChar(c) || c == '-' && j < n && Character.isDigit(s.charAt(j))) {
				while (j < n && isWordChar(s.charAt(j)))
					j++;
				tokens.add(s.substring(i, j));
			} else if (!Character.isWhitespace(c))
				tokens.add(String.valueOf(c));
		}
	}

	private static boolean isWordChar(char c) { return Character.isLetterOrDigit(c) || "_@#:.$".indexOf(c) >= 0; }

	private void statement() throws ConnectorException {
		verb = next().toUpperCase();
		if (verb.equals("SELECT")) {
			// The assignment inside the test records whether the list is *; items are read only
			// when it is not.
			if (!(star = accept("*")))
				do columns.add(item()); while (accept(","));
			expect("FROM");
			from();
			where();
			// ASC is accepted but changes nothing, since false already means ascending.
			if (accept("ORDER")) {
				expect("BY");
				do {
					String name = bare(name());
					boolean desc = accept("DESC");
					if (!desc)
						accept("ASC");
					orderBy.add(new Object[] { name, desc });
				} while (accept(","));
			}
		} else if (verb.equals("INSERT")) {
			expect("INTO");
			from();
			// Names use list(false), which needs at least one name. An empty VALUES () list then
			// always fails the count check below.
			ExpressionList names = list(false);
			expect("VALUES");
			ExpressionList list = list(true);
			// For example, INSERT INTO t (a, b) VALUES (1) reports 1 value for 2 columns.
			if (names.size() != list.size())
				throw error("The INSERT gives " + list.size() + " values for " + names.size() + " columns.");
			for (int i = 0; i < names.size(); i++)
				values.put(bare(names.get(i).value), list.get(i));
		} else if (verb.equals("UPDATE")) {
			from();
			expect("SET");
			do pair(values); while (accept(","));
			where();
		} else if (verb.equals("DELETE")) {
			expect("FROM");
			from();
			where();
		} else if (verb.matches("EXEC|EXECUTE")) {
			verb = "EXEC";
			star = true;
			table = name();
			// Parameters are optional: EXEC p and EXEC p; both leave values empty.
			if (pos < tokens.size() && !peek().equals(";"))
				do pair(values); while (accept(","));
		} else
			throw error("The statement [" + verb + "] is not supported.");
		// One trailing semicolon is allowed. Any token after it is an error, so two statements in
		// one string are rejected.
		accept(";");
		if (pos < tokens.size())
			throw error("Unexpected text at [" + peek() + "].");
	}

	// (v, ...): values, or names when values is false; an empty list only of values
	private ExpressionList list(boolean values) throws ConnectorException {
		ExpressionList list = new ExpressionList();
		expect("(");
		// For values, () gives an empty list. For names the ) is not tried here, so () fails
		// inside name().
		if (!values || !accept(")")) {
			do list.add(values ? value() : new ConstantValue(name(), ValueType.UnquotedStr)); while (accept(","));
			expect(")");
		}
		return list;
	}

	private SourceColumn item() throws ConnectorException {
		String t = peek();
		SourceColumn c;
		// A token starting with [ or a letter is read as a name, except NULL, TRUE and FALSE in
		// any case. Everything else, such as 'x', 12, -1 or ?, goes to value().
		if ((t.startsWith("[") || !t.isEmpty() && Character.isLetter(t.charAt(0))) && !t.matches("(?i)null|true|false")) {
			String name = name();
			c = new SourceColumn(name, peek().equals("(") ? ColumnKind.Formula : ColumnKind.Column);
			if (c.kind == ColumnKind.Formula) {
				c.function = name;
				c.args = list(true);
				// Without an alias, the result column is named after the whole call: the function
				// name followed by the argument list's text.
				c.name = c.label = name + c.args;
			}
		} else {
			c = new SourceColumn(null, ColumnKind.Constant);
			c.constant = value();
			// A NULL constant has no text, so it is labelled with ConstantValue.nullLiteral.
			// SELECT 5 gives a column labelled 5.
			c.name = c.label = c.constant.isNullValue() ? ConstantValue.nullLiteral : c.constant.value;
		}
		// The alias may follow with AS or directly, as in SELECT a x FROM t. It replaces only the
		// label; name keeps the source name.
		if (accept("AS") || isAlias())
			c.label = name();
		return c;
	}

	private void from() throws ConnectorException {
		table = name();
		if (accept("AS") || isAlias())
			alias = name();
	}

	private void where() throws ConnectorException {
		if (accept("WHERE"))
			do pair(where); while (accept("AND"));
	}

	private void pair(Map<String, ConstantValue> map) throws ConnectorException {
		// One leading @ is dropped, so EXEC p @id = 3 and EXEC p id = 3 both store the key id.
		String name = bare(name());
		expect("=");
		map.put(name.startsWith("@") ? name.substring(1) : name, value());
	}

	/**
	 * The number pattern accepts 12, -3, 1.5 and .5. Tokens such as 1. or 1e3 fall to the last
	 * branch and fail in name(), because they start with a digit.
	 */
	private ConstantValue value() throws ConnectorException {
		String t = next();
		// The parameter object is added in order of appearance and also returned through the final
		// line, so the caller's map and params hold the same object.
		if (t.equals("?"))
			params.add(new ConstantValue("?", ValueType.Parameter));
		else if (t.startsWith("'"))
			return new ConstantValue(t.substring(1), ValueType.Str);
		else if (t.equalsIgnoreCase("NULL"))
			return new ConstantValue(null, ValueType.Null);
		else if (t.matches("(?i)true|false"))
			return new ConstantValue(t.toLowerCase(), ValueType.Bool);
		else if (t.matches("-?[0-9]*\\.?[0-9]+"))
			return new ConstantValue(t, ValueType.Number);
		else {
			// Stepping back lets name() read the same token again and apply its check. Sheet1
			// becomes an UnquotedStr, while ( or = is rejected.
			pos--;
			return new ConstantValue(name(), ValueType.UnquotedStr);
		}
		return params.get(params.size() - 1);
	}

	private boolean isAlias() {
		String t = peek();
		// At the end of the tokens, peek gives an empty string, so no alias is read.
		return t.startsWith("[") || !t.isEmpty() && Character.isLetter(t.charAt(0)) && !keywords.contains(t.toUpperCase());
	}

	private String name() throws ConnectorException {
		String t = next();
		// lex never yields an empty token, so charAt(0) always exists. A quoted string starts with
		// ' and is rejected here.
		if (!t.startsWith("[") && !Character.isLetter(t.charAt(0)) && "_@#".indexOf(t.charAt(0)) < 0)
			throw error("A name was expected at [" + t + "].");
		return t.startsWith("[") ? t.substring(1) : t;
	}

	/**
	 * a.b.c gives c; a name without a dot comes back whole, since lastIndexOf gives -1.
	 */
	static String bare(String name) { return name.substring(name.lastIndexOf('.') + 1); }

	private String peek() { return pos < tokens.size() ? tokens.get(pos) : ""; }

	private String next() throws ConnectorException {
		if (pos >= tokens.size())
			throw error("The statement ends too early.");
		return tokens.get(pos++);
	}

	private boolean accept(String word) {
		boolean found = peek().equalsIgnoreCase(word);
		pos += found ? 1 : 0;
		return found;
	}

	private void expect(String word) throws ConnectorException {
		if (!accept(word))
			throw error("[" + word + "] was expected at [" + peek() + "].");
	}

	private static ConnectorException error(String message) { return new ConnectorException("SQL", message); }
}
