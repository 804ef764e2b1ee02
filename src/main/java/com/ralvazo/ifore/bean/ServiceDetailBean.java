/*
 * Pairs a function name with a ServiceDetailParametersBean, so one object carries both a named
 * function and its parameters.
 */
package com.ralvazo.ifore.bean;

public class ServiceDetailBean {

	public String functionName;
	/**
	 * Null until set; the getter hands back the same object, so edits made through it change this
	 * bean.
	 */
	public ServiceDetailParametersBean parameters;
	
	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public ServiceDetailParametersBean getParameters() {
		return parameters;
	}

	public void setParameters(ServiceDetailParametersBean parameters) {
		this.parameters = parameters;
	}
	
}
