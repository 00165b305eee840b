/*
 * Loads key/value pairs from a single input stream into a Properties object. The stream can be
 * plain text read as UTF-8 or the XML properties format. The Builder holds at most one open source
 * stream, taken from assets, storage, a raw resource, a URL or the caller. build() hands that
 * stream to the private constructor, which loads it and then closes it. Lookups afterwards only
 * read the loaded Properties.
 */
package com.jalleto.android.core.base.util.builder;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.exception.CoreBaseException;
import com.jalleto.android.core.base.util.EncodeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

/**读取.properties文件，获取键值对
 */
public class PropertiesReader {
    private Properties properties;

    /**
     * The finally block closes the stream even when loading throws, so the stream is spent after
     * build().
     */
    private PropertiesReader(InputStream in,Type type) throws IOException {
        try {
            properties = new Properties();
            if(type==Type.XML){
                properties.loadFromXML(in);
            }else{
                // Text files are decoded as UTF-8, not the ISO-8859-1 that
                // Properties.load(InputStream) uses.
                properties.load(new InputStreamReader(in, "UTF-8"));
            }
        }finally {
            in.close();
        }
    }

    /**根据指定的key获取对应的值
     * @param key 指定的key
     * @return value 如果key不存在时，返回null。
     * */
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    /**根据指定的key获取对应的值
     * @param key 指定的key
     * @param defaultValue 默认值，如果key不存在时，则返回这个默认值
     * @return value
     * */
    public String getValue(String key,String defaultValue) {
        return properties.getProperty(key,defaultValue);
    }

    public enum Type{
        DEFAULT,XML
    }

    /**
     * Each source setter first closes any stream set before, so only the most recent source is
     * read. setType can be called at any point before build().
     */
    public static class Builder{
        private InputStream inStream;
        private Type type=Type.DEFAULT;
        /**设置读取文件类型，不设置默认为普通字符流文本格式*/
        public Builder setType(Type type){
            this.type=type;
            return this;
        }

        /**设置输入流*/
        public Builder setInStream(InputStream inStream) {
            close();
            this.inStream = inStream;
            return this;
        }

        /**设置assets下的文件，此时fileName为assets下的文件路径(注意：路径区分大小写)*/
        public Builder setAssetsFile(String fileName) throws IOException {
            close();
            inStream = AppData.getContext().getAssets().open(fileName);
            return this;
        }

        /**设置内部存储文件，此时file为完整的文件路径*/
        public Builder setStorageFile(File file) throws FileNotFoundException {
            close();
            inStream = new FileInputStream(file);
            return this;
        }

        /**设置raw原始资源文件，此时resId为文件的资源id,直接使用R.raw.xxx的格式指定即可*/
        public Builder setRawRes(int resId) {
            close();
            inStream =  AppData.getContext().getResources().openRawResource(resId);
            return this;
        }

        /**通过url读取网络文件，此时url为完整的文件路径，支持http，https等链接*/
        public Builder setNetworkUrl(String url) throws IOException {
            close();
            // The URL string goes through EncodeUtils.urlEncodeChina before a connection is
            // opened. A bad URL or a failed connection throws IOException from here.
            inStream = new URL(EncodeUtils.urlEncodeChina(url)).openStream();
            return this;
        }

        public PropertiesReader build() throws IOException {
            // Fails with CoreBaseException if no source setter was called.
            if(inStream ==null){
                throw new CoreBaseException("inStream is null error!");
            }
            return new PropertiesReader(inStream,type);
        }

        /**
         * Close errors are only printed, so switching sources never throws.
         */
        private void close(){
            if(inStream!=null){
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
