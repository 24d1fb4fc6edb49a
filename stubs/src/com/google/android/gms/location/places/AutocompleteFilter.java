/*
 * Stand-in for Google Play services' Places AutocompleteFilter (play-services-places), which no
 * registry here serves: the place type and country that autocomplete suggestions are limited to,
 * made with its Builder. Only the members the app calls.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    private final int typeFilter;
    private final String country;

    private AutocompleteFilter(int typeFilter, String country) {
        this.typeFilter = typeFilter;
        this.country = country;
    }

    public static class Builder {
        private int typeFilter;
        private String country;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter, country);
        }
    }
}
