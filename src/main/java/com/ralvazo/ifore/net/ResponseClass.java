/*
 * Annotation naming the bean class for a parsed response and the error bean class, which defaults
 * to ErrorBean.
 */
package com.ralvazo.ifore.net;

import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.ralvazo.ifore.bean.rootbean.ErrorBean;

/**
 * 返回值解析类
 */
public @interface ResponseClass {

    Class<? extends BaseBean> responseClass();

    Class<? extends BaseBean>  errerClass() default ErrorBean.class;
}
