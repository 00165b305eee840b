/*
 * Rewrites SQL so that quoted literals become ? placeholders with their values moved into the
 * parameter array, in text order. A regex scans left to right for single-quoted literals,
 * double-quoted literals and bare question marks. getMatchCount first decides whether the given
 * params can be bound to the existing placeholders.
 */
package com.jalleto.android.lib.jalleto.network;

import com.jalleto.android.core.base.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL注入防御工具
 */
public class DefenseSqlInjection {

    /**
     * Quoted literals that are kept inline verbatim; it holds only the single-quoted comma.
     */
    private static final List<String> FILTER_LIST = new ArrayList<>();
    ;

    static {
        FILTER_LIST.add("','");
    }

    public static DefenseSqlData defense(DefenseSqlData data) {
        String sql = data.getSql();
        String[] params = data.getParams();

        boolean bindParams = false;
        if (params.length != 0) {
            /*获取可以替换的?的个数*/
            int questionCount = getMatchCount(sql, Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|\\?"));
            /*如果所有变量都是问号占位符的形式的话就按顺序绑定*/
            bindParams = questionCount == params.length;
        }
        int paramIndex = 0;

        /* 防御SQL攻击 */
        Pattern pattern = Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|\\?");//匹配单引号、双引号和问号占位符
        Matcher matcher = pattern.matcher(sql);

        StringBuilder builder = new StringBuilder();
        int last = 0;
        List<String> paramList = new ArrayList<>();
        while (matcher.find()){
            String param = matcher.group();
            builder.append(sql, last, matcher.start());
            last = matcher.end();
            if ("?".equals(param)) {
                builder.append(param);
                if (bindParams && paramIndex < params.length) {
                    paramList.add(params[paramIndex++]);
                }
                continue;
            }
            if (param.length() < 2) {
                builder.append(param);
                continue;
            }
            //筛选过滤
            if (FILTER_LIST.contains(param)) {
                builder.append(param);
                continue;
            }
            String quote = param.substring(0, 1);
            // Strips the quotes and undoes doubled quotes, e.g. 'O''Neil' gives O'Neil. If
            // objectToInt yields anything but its -1 default, the literal stays inline.
            String value = param.substring(1, param.length() - 1).replace(quote + quote, quote);
            //过滤数字
            int number = ConvertUtils.objectToInt(value, -1);
            if (number != -1) {
                builder.append(param);
                continue;
            }
            // Example: "name = 'O''Neil' AND id = ?" with params {"5"} becomes "name = ? AND id =
            // ?" with {"O'Neil", "5"}.
            builder.append("?");
            paramList.add(value);
        }
        builder.append(sql.substring(last));
        sql = builder.toString();

        String[] defenseParams = new String[paramList.size()];
        for(int i = 0 ; i < paramList.size() ; i++){
            defenseParams[i] = paramList.get(i);
        }
       return new DefenseSqlData(sql,defenseParams);
    }


    private static int getMatchCount(String txt, Pattern pattern) {
        int result = 0;
        Matcher matcher = pattern.matcher(txt);
        while (matcher.find()) {
            if ("?".equals(matcher.group())) {
                result++;
            }
        }
        return result;
    }


}
