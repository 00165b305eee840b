/*
 * Parses the coordinate part of a WKT text into nested lists. The matcher calls characters once
 * per token: each "(" opens a child list under the current one, each ")" closes it, and every
 * other token is parsed as a Double and appended. Once all tokens have arrived, subclasses call
 * getBody and turn the tree into their geometry with toPoint, toMultiPoint, toPolygon and toRing.
 * The root list and the stack belong to the instance and nothing clears them, so one handler reads
 * one text.
 */
package com.jalleto.android.core.base.coord.matcher;

import com.jalleto.android.core.base.coord.PointType;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.util.matcher.IMatcherHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * WKT坐标解析基类：按匹配到的"("、")"和数字建立括号嵌套树，子类再把树转成对应的几何
 * <p>
 * 同一括号内的连续数字按点类型的维度（XY为2，Z/M为3，ZM为4）分组成点；一个括号内只有一个点时按数字个数确定维度
 */
abstract class BaseMatcherHandler<T> implements IMatcherHandler<T> {
    private static final String BRACKET_LEFT = "(";
    private static final String BRACKET_RIGHT = ")";

    /**
     * Never null, because a null type becomes PointType.NONE, which getDimension treats as 2
     * values per point.
     */
    final PointType mPointType;
    // 括号树的根，元素为Double（坐标值）或List（一对括号）
    private final List<Object> mRoot = new ArrayList<>();
    /**
     * Path of open brackets from the root down. The top is the list that receives the next token,
     * and the root stays at the bottom for the handler's whole lifetime.
     */
    private final Deque<List<Object>> mStack = new ArrayDeque<>();

    BaseMatcherHandler(PointType pointType) {
        this.mPointType = pointType == null ? PointType.NONE : pointType;
        // Seeding the stack with the root lets numbers that come before any bracket land in mRoot,
        // where getBody ignores them.
        mStack.push(mRoot);
    }

    @Override
    public void characters(String ch) {
        if (BRACKET_LEFT.equals(ch)) {
            List<Object> group = new ArrayList<>();
            // The group is attached to its parent before it is pushed, so it stays in the tree
            // even if its ")" never arrives.
            mStack.peek().add(group);
            mStack.push(group);
        } else if (BRACKET_RIGHT.equals(ch)) {
            // An unmatched ")" is ignored rather than popping the root.
            if (mStack.size() > 1) {
                mStack.pop();
            }
        } else {
            // Every token that is not a bracket must be a number, otherwise Double.parseDouble
            // throws NumberFormatException.
            mStack.peek().add(Double.parseDouble(ch));
        }
    }

    /**
     * 最外层括号的内容，没有括号时为null
     */
    List<Object> getBody() {
        // Only the first top-level group counts. In "(1 2)(3 4)" the second pair is ignored.
        List<List<Object>> groups = getGroups(mRoot);
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * 括号内的子括号
     */
    @SuppressWarnings("unchecked")
    static List<List<Object>> getGroups(List<Object> group) {
        // Numbers at the same level are skipped, and the sublists keep their text order.
        List<List<Object>> groups = new ArrayList<>();
        for (Object item : group) {
            if (item instanceof List) {
                groups.add((List<Object>) item);
            }
        }
        return groups;
    }

    /**
     * 括号内的坐标值
     */
    static List<Double> getValues(List<Object> group) {
        // Nested brackets are skipped, so only values written directly at this level are returned,
        // in order.
        List<Double> values = new ArrayList<>();
        for (Object item : group) {
            if (item instanceof Double) {
                values.add((Double) item);
            }
        }
        return values;
    }

    /**
     * 一个括号内的坐标值转为一个点，维度按值的个数：2为XY，3为XYZ（点类型为M时为XYM），4为XYZM；少于2个值为null
     */
    Point toPoint(List<Double> values) {
        // Values after the fourth are ignored.
        int size = values.size();
        if (size < 2) {
            return null;
        }
        double x = values.get(0);
        double y = values.get(1);
        if (size == 2) {
            return new Point(x, y);
        } else if (size == 3) {
            // With three values the third is Z, unless the handler's type is M. In that case Z is
            // NaN and the value goes into the fourth constructor argument, so type M with (1 2 5)
            // gives x 1, y 2, m 5.
            return mPointType == PointType.M ? new Point(x, y, Double.NaN, values.get(2)) : new Point(x, y, values.get(2));
        }
        return new Point(x, y, values.get(2), values.get(3));
    }

    /**
     * 括号内的点串：连续的坐标值按点类型维度分组；子括号（如 MULTIPOINT((1 2), (3 4))）各为一个点
     */
    @SuppressWarnings("unchecked")
    MultiPoint toMultiPoint(List<Object> group) {
        MultiPoint multiPoint = new MultiPoint();
        // Inline numbers are cut into points of this fixed size, whatever the text intends: with a
        // 2-value type, "1 2 3 4 5 6" gives (1 2), (3 4), (5 6).
        int dimension = getDimension();
        List<Double> values = new ArrayList<>();
        for (Object item : group) {
            if (item instanceof Double) {
                values.add((Double) item);
                // dimension is always at least 2, so toPoint never returns null on this path.
                if (values.size() == dimension) {
                    multiPoint.addPoint(toPoint(values));
                    values.clear();
                }
            } else {
                // A bracketed point is sized by its own value count, not by dimension, and a
                // bracket with fewer than two values adds nothing.
                Point point = toPoint(getValues((List<Object>) item));
                if (point != null) {
                    multiPoint.addPoint(point);
                }
            }
        }
        // Trailing values that do not fill a whole coordinate are dropped.
        return multiPoint;
    }

    /**
     * 括号内的各环组成一个面
     */
    Polygon toPolygon(List<Object> rings) {
        Polygon polygon = new Polygon();
        // Rings are added in text order, so the first one goes in first. Numbers lying directly
        // inside the polygon bracket are ignored.
        for (List<Object> ring : getGroups(rings)) {
            polygon.addMultiPoint(toRing(ring));
        }
        return polygon;
    }

    /**
     * 面的一个环：WKT的环首尾闭合，与首点相同的末点去掉（与几何对象中环不重复首点一致）
     */
    MultiPoint toRing(List<Object> group) {
        MultiPoint ring = toMultiPoint(group);
        int count = ring.getPointCount();
        if (count > 1) {
            Point first = ring.getPoint(0);
            Point last = ring.getPoint(count - 1);
            // Only X and Y are compared, and exactly. So (0 0, 1 0, 1 1, 0 0) yields three points,
            // while a ring whose last point differs by any amount keeps all four.
            if (first.getX() == last.getX() && first.getY() == last.getY()) {
                ring.removePoint(count - 1);
            }
        }
        return ring;
    }

    /**
     * Points per inline coordinate: 4 for ZM, 3 for Z or M, and 2 for anything else, including
     * NONE.
     */
    private int getDimension() {
        if (mPointType == PointType.ZM) {
            return 4;
        } else if (mPointType == PointType.Z || mPointType == PointType.M) {
            return 3;
        }
        return 2;
    }
}
