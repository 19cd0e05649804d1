/*
 * Holds one book's catalog data read from a JSON object, keeping every text value as a string.
 * fromJson fills the fields from short JSON keys. The numeric getters parse the stored strings on
 * demand and fall back to 0 when the text is not a plain integer.
 */
package com.sytario.cheshmandaz.Main.database.model;

import com.sytario.cheshmandaz.sai.AppUtils;

import org.json.JSONObject;

public class Book {
    private int id;
    private String name;
    private String image;
    private String description;

    private String category;
    private String discountPrice;
    private String price;
    private String writer;
    private String note;
    private String publisher;
    private String year;
    private String chapters;
    private String isbn;
    private String type;
    private String format;
    private int availableCount;
    private String translator;
    private String discountPriceText;
    private String subject;
    private String categoryTitle;
    private String comment;
    private String pages;

    /**
     * Every string starts empty and both ints start at 0, so any field the JSON does not supply
     * reads as an empty string or 0 rather than null.
     */
    public Book() {
        id = 0;
        name = "";
        image = "";
        description = "";
        category = "";
        discountPrice = "";
        price = "";
        writer = "";
        note = "";
        publisher = "";
        year = "";
        chapters = "";
        isbn = "";
        type = "";
        format = "";
        availableCount = 0;
        translator = "";
        discountPriceText = "";
        subject = "";
        categoryTitle = "";
        comment = "";
        pages="";
    }

    /**
     * Nothing is read unless the object has "id"; without it the result is the same as a fresh
     * Book. Some keys feed two fields: "cat" sets category and categoryTitle, and "dprice" sets
     * discountPrice and discountPriceText. A failing read, such as a non-integer "id", ends
     * parsing but keeps the fields already set, because the catch swallows the exception.
     */
    public static Book fromJson(JSONObject jsonBook) {
        Book book = new Book();

        try {
            if (jsonBook.has("id")) {
                if (jsonBook.has("id"))
                    book.id = jsonBook.getInt("id");
                if (jsonBook.has("name"))
                    book.name = jsonBook.getString("name");
                if (jsonBook.has("comment"))
                    book.comment = jsonBook.getString("comment");
                if (jsonBook.has("cat"))
                    book.category = jsonBook.getString("cat");
                if (jsonBook.has("avail"))
                    book.availableCount = jsonBook.optInt("avail");
                if (jsonBook.has("price"))
                    book.price = jsonBook.getString("price");
                if (jsonBook.has("desc"))
                    book.description = jsonBook.getString("desc");
                if (jsonBook.has("image"))
                    book.image = jsonBook.getString("image");
                if (jsonBook.has("subject"))
                    book.subject = jsonBook.getString("subject");
                if (jsonBook.has("cat"))
                    book.categoryTitle = jsonBook.getString("cat");
                if (jsonBook.has("price"))
                    book.price = jsonBook.getString("price");
                if (jsonBook.has("writer"))
                    book.writer = jsonBook.getString("writer");
                if (jsonBook.has("translator"))
                    book.translator = jsonBook.getString("translator");
                if (jsonBook.has("publisher"))
                    book.publisher = jsonBook.getString("publisher");
                if (jsonBook.has("year"))
                    book.year = jsonBook.getString("year");
                if (jsonBook.has("chap"))
                    book.chapters = jsonBook.getString("chap");
                if (jsonBook.has("shabak"))
                    book.isbn = jsonBook.getString("shabak");
                if (jsonBook.has("type"))
                    book.type = jsonBook.getString("type");
                if (jsonBook.has("dprice"))
                    book.discountPrice = jsonBook.getString("dprice");
                // Both "avail" and "count" feed availableCount through optInt, which gives 0 for a
                // non-numeric value; when both keys are present, "count" wins because it is read
                // later.
                if (jsonBook.has("count"))
                    book.availableCount = jsonBook.optInt("count");
                if (jsonBook.has("dprice"))
                    book.discountPriceText = jsonBook.getString("dprice");
                if (jsonBook.has("pages"))
                    book.pages = jsonBook.getString("pages");
                if (jsonBook.has("cut"))
                    book.format = jsonBook.getString("cut");
            }


        } catch (Exception ex) {

        }

        return book;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getChapters() {
        return chapters;
    }

    public String getComment() {
        return comment;
    }

    public int getAvailable() {
        return availableCount;
    }

    public String getFormat() {
        return format;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Parses the text taken from "dprice": for example, "15000" gives 15000, while "" or "15,000"
     * makes Integer.valueOf throw, so the method returns 0.
     */
    public int getDiscountPriceValue() {
        try {
            return Integer.valueOf(discountPriceText);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getNote() {
        return note;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPages() {
        return pages;
    }

    /**
     * Price follows the same rule: empty or non-digit text returns 0, and so does a number beyond
     * the int range.
     */
    public int getPriceValue() {
        try {
            return Integer.valueOf(price);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * With toman true the raw price string goes through AppUtils.formatNumberString; otherwise it
     * comes back unchanged.
     */
    public String getPrice(boolean toman) {
        return toman ? AppUtils.formatNumberString(price) : price;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getSubject() {
        return subject;
    }

    public String getTranslator() {
        return translator;
    }

    public String getType() {
        return type;
    }

    public String getWriter() {
        return writer;
    }

    public String getYear() {
        return year;
    }

}
