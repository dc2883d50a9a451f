/*
 * List of the user's saved addresses. Each UserAddress is Serializable and is identified by its
 * _id alone.
 */
package com.melneza.livemall.entity;

import java.io.Serializable;
import java.util.List;

public class UserAddressList {
    private List<UserAddress> address_list;

    public List<UserAddress> getAddress_list() {
        return address_list;
    }

    /**
     * Every field is an int or a String, so default Java serialization writes the whole object.
     */
    public static class UserAddress implements Serializable {
        private int _id;
        private String name;
        private String mobile;
        private String province;
        private int province_id;
        private String city;
        private int city_id;
        private String area;
        private int area_id;
        private String address;
        private int is_default;

        public int get_id() {
            return _id;
        }

        /**
         * Changing _id changes equals and hashCode. Change it only while the object is not held in
         * a HashSet or used as a HashMap key.
         */
        public void set_id(int _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        /**
         * Province, city and area each have a name and an int id set separately, so callers must
         * update both to keep them matching.
         */
        public void setProvince(String province) {
            this.province = province;
        }

        public int getProvince_id() {
            return province_id;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getArea_id() {
            return area_id;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public String getAddress() {
            return address;
        }

        /**
         * An int flag rather than a boolean; the value that marks the default address is not
         * defined here.
         */
        public int getIs_default() {
            return is_default;
        }

        /** The same address (same id), as loaded again from the server. */
        @Override
        public boolean equals(Object o) {
            // Compares only _id, so two addresses with the same _id but different text are equal.
            // null and other types give false.
            return o instanceof UserAddress && ((UserAddress) o)._id == _id;
        }

        @Override
        public int hashCode() {
            // Returns _id, consistent with equals; for example, id 42 hashes to 42.
            return _id;
        }
    }
}
