package com.pelterel.lib.objects;

/**
 * Stand-in for the shared library's list of apps: the name and the pro edition's price in USD.
 */
public enum AppEnum {
	GC("Growth Chart", 1.99);

	private final String name;
	private final double price;

	AppEnum(String name, double price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}
}
