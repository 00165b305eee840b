/*
 * Part of the stand-in for the GDAL Java bindings (org.gdal:gdal); see ogr.java. The attribute
 * filter of Layer.SetAttributeFilter: a WHERE clause of OGR SQL with comparisons (= <> != < > <= >=),
 * [NOT] LIKE (% and _, case-insensitive), [NOT] IN (...), [NOT] BETWEEN .. AND .., IS [NOT] NULL,
 * AND, OR, NOT and parentheses, over field names (case-insensitive, bare or "quoted"), FID, 'text'
 * and numbers. A comparison with an unset field is false.
 */
package org.gdal.ogr;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class AttributeQuery {
    private static final int FID_INDEX = -2;

    private interface Node {
        Object eval(Feature feature);
    }

    private final Node root;

    private AttributeQuery(Node root) {
        this.root = root;
    }

    /**
     * @throws IllegalArgumentException when the text is no WHERE clause or names a missing field
     */
    static AttributeQuery compile(String text, FeatureDefn defn) {
        Parser parser = new Parser(tokenize(text), defn);
        Node node = parser.expression();
        if (parser.pos != parser.tokens.size()) {
            throw new IllegalArgumentException("unexpected '" + parser.tokens.get(parser.pos) + "' in " + text);
        }
        return new AttributeQuery(node);
    }

    boolean matches(Feature feature) {
        return truth(root.eval(feature));
    }

    private static boolean truth(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof Number && ((Number) value).doubleValue() != 0;
    }

    /* ---------- tokens ---------- */

    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                // 'text' (quotes doubled inside) or "field name"; the token keeps its opening quote
                StringBuilder sb = new StringBuilder().append(c);
                int j = i + 1;
                while (true) {
                    if (j >= text.length()) {
                        throw new IllegalArgumentException("unterminated quote in " + text);
                    }
                    if (text.charAt(j) == c) {
                        if (j + 1 < text.length() && text.charAt(j + 1) == c) {
                            sb.append(c);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    sb.append(text.charAt(j++));
                }
                tokens.add(sb.toString());
                i = j + 1;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
                int j = i;
                while (j < text.length() && (Character.isDigit(text.charAt(j)) || text.charAt(j) == '.'
                        || text.charAt(j) == 'e' || text.charAt(j) == 'E'
                        || ((text.charAt(j) == '-' || text.charAt(j) == '+') && (text.charAt(j - 1) == 'e' || text.charAt(j - 1) == 'E')))) {
                    j++;
                }
                tokens.add(text.substring(i, j));
                i = j;
            } else if (Character.isLetter(c) || c == '_') {
                int j = i;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_')) {
                    j++;
                }
                tokens.add(text.substring(i, j));
                i = j;
            } else if (text.startsWith("<>", i) || text.startsWith("!=", i) || text.startsWith("<=", i) || text.startsWith(">=", i)) {
                tokens.add(text.substring(i, i + 2));
                i += 2;
            } else if ("=<>(),-".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw new IllegalArgumentException("unexpected '" + c + "' in " + text);
            }
        }
        return tokens;
    }

    /* ---------- grammar ---------- */

    private static final class Parser {
        final List<String> tokens;
        final FeatureDefn defn;
        int pos;

        Parser(List<String> tokens, FeatureDefn defn) {
            this.tokens = tokens;
            this.defn = defn;
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        private boolean accept(String keyword) {
            String token = peek();
            if (token != null && token.equalsIgnoreCase(keyword)) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(String keyword) {
            if (!accept(keyword)) {
                throw new IllegalArgumentException("expected " + keyword + " but found " + peek());
            }
        }

        Node expression() {
            Node left = and();
            while (accept("OR")) {
                final Node a = left;
                final Node b = and();
                left = f -> truth(a.eval(f)) || truth(b.eval(f));
            }
            return left;
        }

        private Node and() {
            Node left = not();
            while (accept("AND")) {
                final Node a = left;
                final Node b = not();
                left = f -> truth(a.eval(f)) && truth(b.eval(f));
            }
            return left;
        }

        private Node not() {
            if (accept("NOT")) {
                final Node a = not();
                return f -> !truth(a.eval(f));
            }
            return predicate();
        }

        private Node predicate() {
            final Node left;
            if (accept("(")) {
                left = expression();
                expect(")");
            } else {
                left = operand();
            }
            String op = peek();
            if (op == null) {
                return left;
            }
            switch (op.toUpperCase(Locale.ROOT)) {
                case "=":
                case "<>":
                case "!=":
                case "<":
                case ">":
                case "<=":
                case ">=": {
                    pos++;
                    final Node right = operand();
                    return f -> compare(op, left.eval(f), right.eval(f));
                }
                case "IS": {
                    pos++;
                    final boolean negate = accept("NOT");
                    expect("NULL");
                    return f -> (left.eval(f) == null) != negate;
                }
                // ILIKE and LIKE ... ESCAPE, which OGR SQL accepts, are unknown here: ILIKE or
                // ESCAPE ends the predicate, and compile then rejects it as an unexpected token.
                case "NOT":
                case "LIKE":
                case "IN":
                case "BETWEEN": {
                    final boolean negate = accept("NOT");
                    if (accept("LIKE")) {
                        final Node pattern = operand();
                        return f -> {
                            Object value = left.eval(f);
                            Object like = pattern.eval(f);
                            return value != null && like != null && like(text(value), text(like)) != negate;
                        };
                    }
                    if (accept("IN")) {
                        expect("(");
                        final List<Node> list = new ArrayList<>();
                        do {
                            list.add(operand());
                        } while (accept(","));
                        expect(")");
                        return f -> {
                            Object value = left.eval(f);
                            if (value == null) {
                                return false;
                            }
                            for (Node item : list) {
                                if (compare("=", value, item.eval(f))) {
                                    return !negate;
                                }
                            }
                            return negate;
                        };
                    }
                    expect("BETWEEN");
                    final Node low = operand();
                    expect("AND");
                    final Node high = operand();
                    return f -> {
                        Object value = left.eval(f);
                        return value != null && (compare(">=", value, low.eval(f))
                                && compare("<=", value, high.eval(f))) != negate;
                    };
                }
                default:
                    return left;
            }
        }

        private Node operand() {
            String token = peek();
            if (token == null) {
                throw new IllegalArgumentException("missing operand");
            }
            pos++;
            if (token.equals("-")) {
                final Node value = operand();
                return f -> {
                    Object v = value.eval(f);
                    return v instanceof Number ? -((Number) v).doubleValue() : null;
                };
            }
            if (token.startsWith("'")) {
                final String text = token.substring(1);
                return f -> text;
            }
            if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.') {
                final Double number = Double.valueOf(token);
                return f -> number;
            }
            if (token.equalsIgnoreCase("NULL")) {
                return f -> null;
            }
            String name = token.startsWith("\"") ? token.substring(1) : token;
            if (!token.startsWith("\"") && !Character.isLetter(name.charAt(0)) && name.charAt(0) != '_') {
                throw new IllegalArgumentException("unexpected " + token);
            }
            final int index = name.equalsIgnoreCase("FID") && defn.GetFieldIndex(name) < 0
                    ? FID_INDEX : defn.GetFieldIndex(name);
            if (index == -1) {
                throw new IllegalArgumentException("\"" + name + "\" not recognised as an available field.");
            }
            return f -> {
                if (index == FID_INDEX) {
                    return f.GetFID();
                }
                Object value = f.get(index);
                return value instanceof Feature.DateTime
                        ? ((Feature.DateTime) value).format(defn.GetFieldDefn(index).GetFieldType()) : value;
            };
        }
    }

    /* ---------- evaluation ---------- */

    private static boolean compare(String op, Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        int c;
        Double x = number(a);
        Double y = number(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
            c = Double.compare(x, y);
        } else {
            c = text(a).compareTo(text(b));
        }
        switch (op) {
            case "=":
                return c == 0;
            case "<>":
            case "!=":
                return c != 0;
            case "<":
                return c < 0;
            case ">":
                return c > 0;
            case "<=":
                return c <= 0;
            default:
                return c >= 0;
        }
    }

    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
                .matcher(value).matches();
    }
}
