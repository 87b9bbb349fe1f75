/*
 * Holds one item as the seller's catalog list shows it: the constructor fixes every field at once,
 * the getters read them back, and in_stock alone can be changed afterwards. The values arrive
 * already shaped for display, so nothing here parses or checks them.
 */
package co.rentetix.sell;

/**
 * One of the seller's own items, as CatalogFragment reads it from "items/<id>".
 */
public class Catalog {

    private String _id;
    /**
     * Display text with a dollar sign, built by CatalogFragment before it reaches here, such as
     * "$12.00" for a stored "12" or "$12.50" for a stored "12.50".
     */
    private String price;
    private String title;
    private String img;
    /**
     * Null when the item has no count child, since the caller casts the raw value without a
     * default.
     */
    private Long count;
    private String product_img;
    private String product_img2;
    private String product_img3;
    private String in_stock;
    private String desc;
    /**
     * A share address made from the item's key, not a value read from the database.
     */
    private String link;
    /**
     * These four are null when their child is missing; whole-second values arrive here already
     * widened from Long.
     */
    private Double duration;
    private Double time_on_img1;
    private Double time_on_img2;
    private Double time_on_img3;

    public Catalog(String _id, String price, String title, String img, Long count,
                   String product_img, String product_img2, String product_img3, String in_stock,
                   String desc, String link, Double duration, Double time_on_img1,
                   Double time_on_img2, Double time_on_img3) {
        this._id = _id;
        this.price = price;
        this.title = title;
        this.img = img;
        this.count = count;
        this.product_img = product_img;
        this.product_img2 = product_img2;
        this.product_img3 = product_img3;
        this.in_stock = in_stock;
        this.desc = desc;
        this.link = link;
        this.duration = duration;
        this.time_on_img1 = time_on_img1;
        this.time_on_img2 = time_on_img2;
        this.time_on_img3 = time_on_img3;
    }

    public String get_id() {
        return _id;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public Long getCount() {
        return count;
    }

    public String getProduct_img() {
        return product_img;
    }

    public String getProduct_img2() {
        return product_img2;
    }

    public String getProduct_img3() {
        return product_img3;
    }

    public String getIn_stock() {
        return in_stock;
    }

    public void setIn_stock(String in_stock) {
        this.in_stock = in_stock;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public Double getDuration() {
        return duration;
    }

    public Double getTime_on_img1() {
        return time_on_img1;
    }

    public Double getTime_on_img2() {
        return time_on_img2;
    }

    public Double getTime_on_img3() {
        return time_on_img3;
    }
}
