/*
 * Pairs a body type with its content. checkValid passes XML and JSON bodies to XmlUtil and
 * JsonUtil checks, and replaceBodyContent hands field replacement to the content.
 */
package com.fr.dp.http.conf;

import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.XmlUtil;

import java.util.Map;

public class RequestBody {

    private RequestBodyType type;
    private RequestBodyContent bodyContent;

    public RequestBody(){}

    public RequestBody(RequestBodyContent bodyContent, RequestBodyType type){
        this.bodyContent = bodyContent;
        this.type = type;
    }

    public void setType(RequestBodyType type){
        this.type = type;
    }


    public RequestBodyContent getBodyContent(){
        return this.bodyContent;
    }

    public RequestBodyType getType(){
        return this.type;
    }
    /**
     * 替换body字段
     * @param content 字段内容
     */
    public void replaceBodyContent(Map<String, String> content) {
        // Content types that do not support replacement, such as EmptyRequestBodyContent, throw
        // here.
        bodyContent.replaceFieldsWithContent(content);
    }

    public void checkValid() {
        if (type == RequestBodyType.XML) {
            // The processed content must be a String for XML and JSON; TEXT, form and BINARY
            // bodies are not checked.
            final String s = (String) bodyContent.getProcessedContent();
            XmlUtil.check(s);
        } else if (type == RequestBodyType.JSON) {
            final String s = (String) bodyContent.getProcessedContent();
            JsonUtil.check(s);
        }
    }

    /**
     * 请求体内容的类型
     */
    public enum RequestBodyType{
        XML,JSON,TEXT,FORM_DATA,X_WWW_FORM_URLENCODED,BINARY
    }

}
