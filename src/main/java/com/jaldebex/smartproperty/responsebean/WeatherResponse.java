/*
 * Response of the weather request: status fields, a request id and a list of weather entries. Each
 * entry keeps its forecast values as raw strings, and only the image field has a getter.
 */
package com.jaldebex.smartproperty.responsebean;

import java.util.List;

public class WeatherResponse {

    private String resultCode;
    private String resultDesc;
    private String requestId;
    private List<WeatherInfo> data;

    public List<WeatherInfo> getData() {
        return data;
    }

    /**
     * Every value stays a string, so highest and lowest must be parsed by any caller that needs
     * numbers.
     */
    public static class WeatherInfo {
        private String weatherimg;

        private String date;
        private String week;
        private String weather;
        private String highest;
        private String lowest;
        private String area;
        private String winddeg;
        private String wind;
        private String windsc;
        private String windspeed;
        private String sunrise;
        private String sunset;
        private String moonrise;
        private String moondown;
        private String pcpn;
        private String pop;
        private String real;
        private String vis;
        private String uv_index;
        private String humidity;
        private String tips;

        public String getWeatherimg() {
            return weatherimg;
        }
    }
}
