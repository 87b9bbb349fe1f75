/*
 * Immutable value for one point-of-sale card; the price is kept as text, which the grid shows as
 * "12.00" for a stored "12", so nothing here converts it.
 */
package co.rentetix.sell;

/**
 * One of the seller's items on the point of sale grid.
 */
public class POS {

    private String id;
    private String img;
    private String name;
    private String price;

    public POS(String id, String img, String name, String price) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
