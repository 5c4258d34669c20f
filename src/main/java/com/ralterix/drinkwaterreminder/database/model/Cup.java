/*
 * Room entity for the cups table: each row has a drink type, a size and a date. Room fills id on
 * insert, and date is converted by DateConverter.
 */
package com.ralterix.drinkwaterreminder.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ralterix.drinkwaterreminder.database.DateConverter;

import java.util.Date;

@Entity(tableName = "cups")
@TypeConverters(DateConverter.class)
public class Cup {

    /**
     * The constructor leaves it at 0, which Room treats as unset, so SQLite assigns the next id on
     * insert. Room fills it through setId when reading rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String type;
    private int size;
    /**
     * Public, so Room accesses it directly. type and size are set through the constructor and read
     * through getters.
     */
    public Date date;

    public Cup(String type, int size, Date date) {
        this.type = type;
        this.size = size;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public Date getDate() {
        return date;
    }
}
