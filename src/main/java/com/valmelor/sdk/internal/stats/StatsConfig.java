/*
 * Models the JSON returned by the stats report configuration request, with one section for the
 * "gdt" object and one for "toutiao". Gson matches fields by the @SerializedName strings, so Java
 * field names can change freely but those strings must match the server's keys. StatsConfigManager
 * copies each int to SharedPreferences and rebuilds this object from there, so a new field needs a
 * matching key, write and read in that class.
 */
package com.valmelor.sdk.internal.stats;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 数据上报接口的返回结构体。
 */
@Keep
public class StatsConfig {

    /**
     * Gson maps the JSON keys "gdt" and "toutiao". If either object is missing from the response,
     * the field keeps an empty section whose values are all 0.
     */
    @SerializedName("gdt")
    private GDTConfig gdtConfig = new GDTConfig();
    @SerializedName("toutiao")
    private TeaConfig teaConfig = new TeaConfig();

    public TeaConfig getTeaConfig() {
        return teaConfig;
    }

    public void setTeaConfig(TeaConfig teaConfig) {
        this.teaConfig = teaConfig;
    }

    public GDTConfig getGdtConfig() {
        return gdtConfig;
    }

    public void setGdtConfig(GDTConfig gdtConfig) {
        this.gdtConfig = gdtConfig;
    }

    /**
     * Flat int section read from the gdt object, whose keys carry a gd_ prefix that the Java names
     * drop. Any key absent from the JSON leaves its field at 0, because Gson only assigns fields
     * named in the input.
     */
    @Keep
    public static class GDTConfig {
        /**
         * The JSON value must be numeric: Gson reads it into an int and throws on values such as
         * true or 1.5, and the same holds for every field in both sections.
         */
        @SerializedName("gd_type")
        private int enabled;
        @SerializedName("gd_pay_num")
        private int paymentLimit;
        @SerializedName("gd_is_reg_date")
        private int registration;
        @SerializedName("gd_is_pay_money")
        private int paymentMoney;
        @SerializedName("gd_retain")
        private int secondStay;

        /**
         * Shows each field under its Java name, not its JSON key.
         */
        @NonNull
        @Override
        public String toString() {
            return "GDTConfig{" +
                    "enabled=" + enabled +
                    ", paymentLimit=" + paymentLimit +
                    ", registration=" + registration +
                    ", paymentMoney=" + paymentMoney +
                    ", secondStay=" + secondStay +
                    '}';
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public int getPaymentLimit() {
            return paymentLimit;
        }

        public void setPaymentLimit(int paymentLimit) {
            this.paymentLimit = paymentLimit;
        }

        public int getRegistration() {
            return registration;
        }

        public void setRegistration(int registration) {
            this.registration = registration;
        }

        public int getPaymentMoney() {
            return paymentMoney;
        }

        public void setPaymentMoney(int paymentMoney) {
            this.paymentMoney = paymentMoney;
        }

        public int getSecondStay() {
            return secondStay;
        }

        public void setSecondStay(int secondStay) {
            this.secondStay = secondStay;
        }
    }

    /**
     * Section read from the toutiao object: two keys carry a toutiao_ prefix and two, pay_num and
     * is_reg_date, are bare. Missing keys stay 0 as in GDTConfig. It has nothing for paymentMoney
     * or secondStay but adds roleLevel.
     */
    @Keep
    public static class TeaConfig {
        @SerializedName("toutiao_type")
        private int enabled;
        @SerializedName("pay_num")
        private int paymentLimit;
        @SerializedName("is_reg_date")
        private int registration;
        /**
         * StatsConfigManager stores this under TEA_LEVEL.
         */
        @SerializedName("toutiao_level")
        private int roleLevel;

        @NonNull
        @Override
        public String toString() {
            return "TeaConfig{" +
                    "enabled=" + enabled +
                    ", paymentLimit=" + paymentLimit +
                    ", registration=" + registration +
                    ", roleLevel=" + roleLevel +
                    '}';
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public int getPaymentLimit() {
            return paymentLimit;
        }

        public void setPaymentLimit(int paymentLimit) {
            this.paymentLimit = paymentLimit;
        }

        public int getRegistration() {
            return registration;
        }

        public void setRegistration(int registration) {
            this.registration = registration;
        }

        public int getRoleLevel() {
            return roleLevel;
        }

        public void setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
        }
    }
}
