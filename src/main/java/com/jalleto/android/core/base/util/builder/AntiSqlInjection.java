/*
 * Builds SQL text for the app's local SQLite tables. The caller chains append calls on a Builder,
 * which writes each fragment followed by one space into a single buffer. build() then wraps a
 * snapshot of that text in an immutable AntiSqlInjection. Raw fragments that contain a single
 * quote are rejected, string values have their quotes doubled, and table and field names are
 * wrapped in square brackets.
 */
package com.jalleto.android.core.base.util.builder;

import com.jalleto.android.core.base.exception.CoreBaseException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**数据库字符串防注入SQL语句助手类，主要用于当前应用内部数据的简单增删改查功能
 */
public final class AntiSqlInjection {
    /**
     * The finished SQL text. It is set once by build() and ends with a trailing space, because
     * every append adds one.
     */
    private String sql;

    private AntiSqlInjection(String sql){
        this.sql=sql;
    }

    public String getSql() {
        return sql;
    }

    //android数据库字段类型：1为INTEGER，2为REAL，3为TEXT，4为BLOB，其他为NULL
    @Retention(RetentionPolicy.SOURCE)
    public @interface SqliteType{}


    /**
     * Order matters: the text comes out exactly in call order, and no syntax is checked. For
     * example, appendWhere().appendField("id").appendEqual().appendValue(3) gives "WHERE [id] =
     * '3' ".
     */
    public static class Builder{
        private static final String BLANK_SPACE=" ";
        /**
         * The buffer is never cleared. Calling build() again returns the earlier text plus
         * anything appended since.
         */
        private final StringBuilder sb = new StringBuilder();

        /**拼接普通内容，过滤非法内容
         * @param content 过滤非法内容后的内容
         * */
        public Builder appendContent(String content){
            // Raw content is appended unescaped, so any single quote fails with CoreBaseException
            // instead. The content must not be null, since contains is called on it.
            if(content.contains("'")){
                throw new CoreBaseException("\u62fc\u63a5\u7684\u5185\u5bb9\u4e0d\u80fd\u5305\u542b\"'\"\uff0c\u76ee\u7684\u662f\u9632\u6b62SQL\u8bed\u53e5\u6ce8\u5165\uff01");
            }
            sb.append(content).append(BLANK_SPACE);
            return this;
        }

        /**拼接表名
         * @param table 表名不完整或不存在时编译失败
         * */
        public Builder appendTable(String table){
            // The name is bracketed but not checked; for example, "user" becomes "[user] ".
            sb.append("[").append(table).append("]").append(BLANK_SPACE);
            return this;
        }

        /**拼接字段名
         * @param field 字段不完整或不存在时编译失败
         * */
        public Builder appendField(String field){
            sb.append("[").append(field).append("]").append(BLANK_SPACE);
            return this;
        }

        /**拼接字段值
         * @param value 不能为NULL
         * */
        public Builder appendValue(char value){
            // Numbers and chars are also quoted, so 2.5 is written as '2.5'.
            sb.append("'").append(value).append("'").append(BLANK_SPACE);
            return this;
        }

        /**拼接字段值
         * @param value 不能为NULL
         * */
        public Builder appendValue(int value){
            sb.append("'").append(value).append("'").append(BLANK_SPACE);
            return this;
        }

        /**拼接字段值
         * @param value 不能为NULL
         * */
        public Builder appendValue(long value){
            sb.append("'").append(value).append("'").append(BLANK_SPACE);
            return this;
        }

        /**拼接字段值
         * @param value 不能为NULL
         * */
        public Builder appendValue(float value){
            sb.append("'").append(value).append("'").append(BLANK_SPACE);
            return this;
        }

        /**拼接字段值
         * @param value 不能为NULL
         * */
        public Builder appendValue(double value){
            sb.append("'").append(value).append("'").append(BLANK_SPACE);
            return this;
        }

        /**拼接字段值
         * @param value 参数为空时拼接NULL
         * */
        public Builder appendValue(String value){
            if(value==null){
                appendNull();
            }else{
                // Doubles every single quote so the value stays one SQL string literal; for
                // example, O'Neil becomes 'O''Neil'.
                sb.append("'").append(value.replace("'","''")).append("'").append(BLANK_SPACE);
            }
            return this;
        }

        /**拼接NULL，与空字符串""不一致*/
        public Builder appendNull(){
            // Writes the SQL keyword NULL without quotes. This differs from appendValue(""), which
            // writes ''.
            sb.append("NULL").append(BLANK_SPACE);
            return this;
        }


        /**拼接WHERE*/
        public Builder appendWhere(){
            sb.append("WHERE").append(BLANK_SPACE);
            return this;
        }

        /**拼接AND*/
        public Builder appendAnd(){
            sb.append("AND").append(BLANK_SPACE);
            return this;
        }

        /**拼接IS*/
        public Builder appendIs(){
            sb.append("IS").append(BLANK_SPACE);
            return this;
        }

        /**拼接=*/
        public Builder appendEqual(){
            sb.append("=").append(BLANK_SPACE);
            return this;
        }

        /**拼接?*/
        public Builder appendQuestion(){
            sb.append("?").append(BLANK_SPACE);
            return this;
        }

        /**拼接ORDER BY*/
        public Builder appendOrderBy(){
            sb.append("ORDER BY").append(BLANK_SPACE);
            return this;
        }

        /**拼接LIMIT*/
        public Builder appendLimit(){
            sb.append("LIMIT").append(BLANK_SPACE);
            return this;
        }

        /**拼接PRIMARY KEY*/
        public Builder appendPrimaryKey(){
            sb.append("PRIMARY KEY").append(BLANK_SPACE);
            return this;
        }

        /**拼接NOT NULL*/
        public Builder appendNotNull(){
            sb.append("NOT NULL").append(BLANK_SPACE);
            return this;
        }

        /**拼接AUTOINCREMENT*/
        public Builder appendAutoincrement(){
            sb.append("AUTOINCREMENT").append(BLANK_SPACE);
            return this;
        }

        /**拼接数据表字段类型*/
        public Builder appendSqliteType(@SqliteType int type){
            // Maps 1 to INTEGER, 2 to REAL, 3 to TEXT and 4 to BLOB. Any other number, such as 0,
            // writes NULL through appendNull.
            if(1==type){
                sb.append("INTEGER").append(BLANK_SPACE);
            }else if(2==type){
                sb.append("REAL").append(BLANK_SPACE);
            }else if(4==type){
                sb.append("BLOB").append(BLANK_SPACE);
            }else if(3==type){
                sb.append("TEXT").append(BLANK_SPACE);
            }else{
                appendNull();
            }
            return this;
        }

        /**
         * Copies the current buffer into a new instance; the builder stays usable.
         */
        public AntiSqlInjection build(){
            return new AntiSqlInjection(sb.toString());
        }

    }
}
