package com.fenrito.dbdc.library.http;

import java.io.Serializable;
import java.util.Map;

public class InvokeParams extends OaParams implements Serializable {

	private static final long serialVersionUID = 7952189972051065194L;
	private final ResidentParams residentParams;

	public InvokeParams(ClientServiceType clientServiceType) {
		residentParams = getResidentParams(clientServiceType);
		addMapParameter(residentParams.getResidentParams());
		// The password goes in the body, never in the URL (server logs, proxies).
		String password = residentParams.getResidentParams().get(KEY_PASSWORD);
		if (password != null) {
			removeParameter(KEY_PASSWORD);
			addBodyParameter(KEY_PASSWORD, password);
		}
		// 设置请求的服务地址
		setUri(getServiceUrl());
	}

	public void addMapParameter(Map<String, String> mapParams) {
		if (mapParams != null) {
			for (String key : mapParams.keySet()) {
				addQueryStringParameter(key, mapParams.get(key));
			}
		}
	}

	public void add(String key, String value) {
		addQueryStringParameter(key, value);
	}

	public void addFormData(String key, String value) {
		addBodyParameter(key, value, "multipart/form-data;charset=utf-8");
	}

	public void addFormParameter() {
		if (residentParams != null) {
			// The loop sends the password as form data: drop its body copy, so it goes once.
			removeParameter(KEY_PASSWORD);
			for (String key : residentParams.getResidentParams().keySet()) {
				addFormData(key, residentParams.getResidentParams().get(key));
			}
		}
	}
}
