/*
 * Request body carrying the city name for the weather call.
 */
package com.jaldebex.smartproperty.requestbean;

public class WeatherRequest {
    private String city;

    public WeatherRequest(String city) {
        this.city = city;
    }
}
