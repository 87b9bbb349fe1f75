/*
 * Immutable value for one market card: the item's key, its image value, the store name, the price
 * text and the like count. The constructor sets all five fields and the getters only read them, so
 * a card's data does not change once it is built.
 */
package co.rentetix.sell;

/**
 * One card of the market grid: an item of any seller, as MarketFragment reads it from "items".
 */
public class Market {

    private String _id;
    private String store_item_img;
    private String store_name;
    private String store_item_price;
    private Long store_item_likes;

    public Market(String _id, String store_item_img, String store_name, String store_item_price,
                  Long store_item_likes) {
        this._id = _id;
        this.store_item_img = store_item_img;
        this.store_name = store_name;
        this.store_item_price = store_item_price;
        this.store_item_likes = store_item_likes;
    }

    public String get_id() {
        return _id;
    }

    public String getStore_item_img() {
        return store_item_img;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_item_price() {
        return store_item_price;
    }

    public Long getStore_item_likes() {
        return store_item_likes;
    }
}
