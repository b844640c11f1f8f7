package com.pelvodex.kvyebc.bean;

import java.util.List;

/**
 * Event report config (sdk/burying_config), read by CollectConfig. JSON of the decrypted d:
 * {"cfg":{"rechange":{"amount","times","purchase_times_config":[{key,value}],
 * "purchase_amount_config":[],"goods_config":[]},"login":{"register_time","config":[]},
 * "level_list":[]}}
 */
public class InitReport extends BaseResultInfo {
    /**
     * Null when the decrypted JSON has no cfg.
     */
    private Cfg cfg;

    public Cfg getCfg() {
        return cfg;
    }

    public static class Cfg {
        private Rechange rechange;
        private Login login;
        /**
         * Field names are the JSON keys as they stand, including the spelling rechange.
         */
        private List<Config> level_list;

        public Rechange getRechange() {
            return rechange;
        }

        public Login getLogin() {
            return login;
        }

        /**
         * Like the other config lists, this is null when its key is absent.
         */
        public List<Config> getLevel_list() {
            return level_list;
        }

        /**
         * One report rule: the event key is reported when the value matches.
         */
        public static class Config {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Purchases so far: amount in cents and the number of purchases.
         */
        public static class Rechange {
            /**
             * Cents, so 6480 stands for 64.80 in the currency unit.
             */
            private double amount;
            private int times;
            private List<Config> purchase_times_config;
            private List<Config> purchase_amount_config;
            private List<Config> goods_config;

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public List<Config> getPurchase_times_config() {
                return purchase_times_config;
            }

            public List<Config> getPurchase_amount_config() {
                return purchase_amount_config;
            }

            public List<Config> getGoods_config() {
                return goods_config;
            }
        }

        /**
         * Register time of the user in unix seconds (null when not sent).
         */
        public static class Login {
            /**
             * Boxed, so a missing register_time stays null instead of reading as 0.
             */
            private Integer register_time;
            private List<Config> config;

            public Integer getRegister_time() {
                return register_time;
            }

            public List<Config> getConfig() {
                return config;
            }
        }
    }
}
