/*
 * Serialises the return value of methods carrying the hidden-response annotation to JSON, masking
 * password-like properties on objects of the annotated types. On each call, handleReturnValue
 * builds a fresh Jackson mapper. Its serializer modifier replaces the writers of matching
 * properties with MaskWriter. The handler then writes the UTF-8 JSON directly and marks the
 * request handled.
 */
package com.fr.startup.web.hidden;

import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.BeanDescription;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.SerializationConfig;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;
import com.fr.third.fasterxml.jackson.databind.module.SimpleModule;
import com.fr.third.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fr.third.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fr.third.springframework.core.MethodParameter;
import com.fr.third.springframework.web.context.request.NativeWebRequest;
import com.fr.third.springframework.web.method.support.HandlerMethodReturnValueHandler;
import com.fr.third.springframework.web.method.support.ModelAndViewContainer;

import javax.servlet.http.HttpServletResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 写出 {@link JsonHiddenResponseBody} 方法的返回值: 注解中类型的对象里, 名字含 password 的非空属性写为掩码
 */
public class JsonHiddenMethodProcessor implements HandlerMethodReturnValueHandler {

    private static final String MASK = "********";

    private static final String PASSWORD = "password";

    @Override
    public boolean supportsReturnType(MethodParameter returnType) {
        // Selection is by the method annotation, not the return type, so any type of returned
        // value is accepted.
        return returnType.hasMethodAnnotation(JsonHiddenResponseBody.class);
    }

    @Override
    public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest) throws Exception {
        mavContainer.setRequestHandled(true);
        JsonHiddenResponseBody annotation = returnType.getMethodAnnotation(JsonHiddenResponseBody.class);
        // The mapper is built per call because the hidden types come from each method's own
        // annotation. An empty array leaves every property unmasked.
        ObjectMapper mapper = createMapper(Arrays.asList(annotation.value()));
        HttpServletResponse response = webRequest.getNativeResponse(HttpServletResponse.class);
        response.setContentType("application/json;charset=UTF-8");
        // A null return value is written as the JSON text null.
        byte[] body = mapper.writeValueAsString(returnValue).getBytes(StandardCharsets.UTF_8);
        response.getOutputStream().write(body);
        response.getOutputStream().flush();
    }

    private static ObjectMapper createMapper(final List<Class<?>> hiddenTypes) {
        SimpleModule module = new SimpleModule();
        module.setSerializerModifier(new BeanSerializerModifier() {
            @Override
            public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
                                                             List<BeanPropertyWriter> beanProperties) {
                // Jackson calls this while building a bean serializer. Classes outside the hidden
                // types keep their property writers unchanged.
                if (!isHidden(beanDesc.getBeanClass(), hiddenTypes)) {
                    return beanProperties;
                }
                List<BeanPropertyWriter> result = new ArrayList<>(beanProperties.size());
                for (BeanPropertyWriter writer : beanProperties) {
                    // Names are lower-cased with the root locale before matching. So password,
                    // dbPassword and PASSWORD_HASH are all masked, while pwd is not.
                    result.add(writer.getName().toLowerCase(Locale.ROOT).contains(PASSWORD) ? new MaskWriter(writer) : writer);
                }
                return result;
            }
        });
        return new ObjectMapper().registerModule(module);
    }

    /**
     * Subtypes count: listing an interface or base class masks passwords on every class assignable
     * to it.
     */
    private static boolean isHidden(Class<?> type, List<Class<?>> hiddenTypes) {
        for (Class<?> hidden : hiddenTypes) {
            if (hidden.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非空值写为掩码
     */
    private static final class MaskWriter extends BeanPropertyWriter {

        private static final long serialVersionUID = 1L;

        private MaskWriter(BeanPropertyWriter base) {
            super(base);
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov) throws Exception {
            // The real value is read only to choose between an empty string and the mask. A null
            // or empty password is written as "" and any other as ********, so both branches write
            // a constant.
            Object value = get(bean);
            gen.writeFieldName(getName());
            if (value == null || value.toString().isEmpty()) {
                gen.writeString("");
            } else {
                gen.writeString(MASK);
            }
        }
    }
}
