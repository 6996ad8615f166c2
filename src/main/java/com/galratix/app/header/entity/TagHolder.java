/*
 * Immutable pair of a navigation URL and a service name, fixed at construction, for tagging
 * top-navigation buttons.
 */
package com.galratix.app.header.entity;

/**
 * トップナビゲーションのボタンに付けるタグ(遷移先URLとサービス名)
 */
public class TagHolder {

	private final String url;
	private final String serviceName;

	public TagHolder(String url, String serviceName) {
		this.url = url;
		this.serviceName = serviceName;
	}

	public String getUrl() {
		return url;
	}

	public String getServiceName() {
		return serviceName;
	}
}
