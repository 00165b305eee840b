/*
 * Passes each match a regex Matcher finds, in order, to a handler, then returns the handler's
 * result.
 */
package com.jalleto.android.core.base.util.matcher;

import java.util.regex.Matcher;

/**
 * Description：正则解析工具类
 */
public class MatcherFind {
    private Matcher matcher;

    public MatcherFind(Matcher matcher){
        this.matcher = matcher;
    }

    public <T> T findAll(IMatcherHandler<T> handler){
        while(matcher.find()) {
            handler.characters(matcher.group());
        }
        return handler.getResult();
    }
}
