/*
 * Holds one order record as a plain serializable data object: top-level order fields, a nested
 * module description, and a products wrapper that holds a list of product entries. Every getter
 * and setter reads or writes its field directly, with no validation, conversion or defaults, so a
 * value is exactly what was last assigned. The fields are also public, so callers can bypass the
 * accessors with the same effect. The time fields are kept as raw strings and the order amounts as
 * doubles.
 */
package com.velviria.belrera.bean;

import java.io.Serializable;
import java.util.List;

public class OrderEntity implements Serializable {
    /**
     * Java serialization compares this id when reading. Changing it makes earlier serialized
     * orders fail to load with InvalidClassException. Keeping it lets added or removed fields
     * load, with new fields left at their defaults.
     */
    public static final long serialVersionUID = 500581672054842375L;

    public String id;
    public String record_id;
    public String app_id;
    public String channel;
    public String subject;
    public String description;
    /**
     * Null until assigned, and getModule returns it as is, so callers must check it before reading
     * its fields.
     */
    public ModuleBean module;
    /**
     * Reaching a product entry takes two null checks, first on products and then on products.list.
     */
    public ProductsBean products;
    /**
     * Amounts are binary doubles, so decimal values are not exact: 0.1 + 0.2 gives
     * 0.30000000000000004. This matters when amounts are added, compared for equality or shown
     * without rounding.
     */
    public double original_amount;
    public double amount;
    /**
     * Currency is a free string that this class never links to the amounts or checks.
     */
    public String currency;
    /**
     * Each time field is an unparsed string, so ordering or comparing times needs parsing by the
     * caller. A field that was never set stays null.
     */
    public String locked_at;
    /**
     * Status is free text with no fixed set of values here, so a check against it must match the
     * exact string.
     */
    public String status;
    public String created_at;
    public String updated_at;
    public String closed_at;
    public String paid_at;
    public String expired_at;
    public String unlocked_at;

    /**
     * Accessors keep the field names as they are, underscores included, and pass values through
     * unchanged.
     */
    public double getAmount() {
        return amount;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getChannel() {
        return channel;
    }

    public String getClosed_at() {
        return closed_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getId() {
        return id;
    }

    public String getLocked_at() {
        return locked_at;
    }

    public ModuleBean getModule() {
        return module;
    }

    public double getOriginal_amount() {
        return original_amount;
    }

    public String getPaid_at() {
        return paid_at;
    }

    public ProductsBean getProducts() {
        return products;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getUnlocked_at() {
        return unlocked_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Setters accept any value, including null strings and negative or NaN amounts, because
     * nothing is checked here.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClosed_at(String closed_at) {
        this.closed_at = closed_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocked_at(String locked_at) {
        this.locked_at = locked_at;
    }

    public void setModule(ModuleBean module) {
        this.module = module;
    }

    public void setOriginal_amount(double original_amount) {
        this.original_amount = original_amount;
    }

    public void setPaid_at(String paid_at) {
        this.paid_at = paid_at;
    }

    public void setProducts(ProductsBean products) {
        this.products = products;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUnlocked_at(String unlocked_at) {
        this.unlocked_at = unlocked_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * As a static nested class it can be created and serialized without an enclosing OrderEntity.
     * It has its own version id, which follows the same compatibility rule as the outer class.
     */
    public static class ModuleBean implements Serializable {
        public static final long serialVersionUID = -3248379147078877001L;

        public String created_at;
        public String id;
        public String name;
        public String title;
        public String updated_at;

        public String getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }

    /**
     * This wrapper holds only the product list.
     */
    public static class ProductsBean implements Serializable {
        public static final long serialVersionUID = -4165635595236794431L;
        /**
         * The field is declared as List, so serializing succeeds only if the list actually
         * assigned is itself serializable, as ArrayList is.
         */
        public List<ListBean> list;

        /**
         * Returns the stored list object itself, so changes made through it also change this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One product entry within an order.
         */
        public static class ListBean implements Serializable {
            public static final long serialVersionUID = -3642344738947803144L;

            public String created_at;
            public String currency;
            public double amount;
            /**
             * The customizable minimum and maximum are strings, unlike amount. Checking an amount
             * against them needs parsing first, and parsing a null or non-numeric value throws.
             */
            public String customizable_amount_min;
            public String description;
            public double original_amount;
            public String customizable_amount_max;
            public String price_adjustment_begin;
            /**
             * This flag is a String, not a boolean like price_adjustment, so callers must compare
             * its text.
             */
            public String amount_customizable;
            /**
             * A primitive boolean, so it reads false when never set. The begin and end fields are
             * separate strings that are not checked against it.
             */
            public boolean price_adjustment;
            /**
             * Named updated, not updated_at as in the other beans; its accessors follow that name.
             */
            public String updated;
            public String id;
            public String name;
            public String price_adjustment_end;

            public double getAmount() {
                return amount;
            }

            public String getAmount_customizable() {
                return amount_customizable;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getCurrency() {
                return currency;
            }

            public String getCustomizable_amount_max() {
                return customizable_amount_max;
            }

            public String getCustomizable_amount_min() {
                return customizable_amount_min;
            }

            public String getDescription() {
                return description;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getOriginal_amount() {
                return original_amount;
            }

            public String getPrice_adjustment_begin() {
                return price_adjustment_begin;
            }

            public String getPrice_adjustment_end() {
                return price_adjustment_end;
            }

            public String getUpdated() {
                return updated;
            }

            /**
             * Uses the is prefix because the field is a boolean.
             */
            public boolean isPrice_adjustment() {
                return price_adjustment;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setAmount_customizable(String amount_customizable) {
                this.amount_customizable = amount_customizable;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setCustomizable_amount_max(String customizable_amount_max) {
                this.customizable_amount_max = customizable_amount_max;
            }

            public void setCustomizable_amount_min(String customizable_amount_min) {
                this.customizable_amount_min = customizable_amount_min;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOriginal_amount(double original_amount) {
                this.original_amount = original_amount;
            }

            public void setPrice_adjustment(boolean price_adjustment) {
                this.price_adjustment = price_adjustment;
            }

            public void setPrice_adjustment_begin(String price_adjustment_begin) {
                this.price_adjustment_begin = price_adjustment_begin;
            }

            public void setPrice_adjustment_end(String price_adjustment_end) {
                this.price_adjustment_end = price_adjustment_end;
            }

            public void setUpdated(String updated) {
                this.updated = updated;
            }
        }
    }
}
