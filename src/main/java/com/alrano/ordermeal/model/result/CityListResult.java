/*
 * Wraps one list of City entities and nothing else.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.entity.City;

import java.util.List;

public class CityListResult {
	public List<City> cityList;
}
