/*
 * One mutable record type behind several screen names. Each field has its plain accessors plus
 * alias pairs under other names, all reading and writing the same field, so a change through any
 * name shows through all of them. The only derived values are the id conversions and
 * getModifyTime, which several time accessors share.
 */
package data.db.bean;

/**
 * The one stored document record: a saved scan (its pages as a JSON list of paths) or a folder
 * (its children as a JSON list of records, two levels deep at most). Top-level records are rows of
 * PhotoDatabase; nested ones live in their parent's childrenJson. The screens name it DocumentItem,
 * FileBean, PhotoGroup, PhotoSaveRequest and ScanRecord; the extra accessors are those names.
 */
public class PhotoDaoBean {
    /**
     * Boxed, so a record without a row yet holds null here; insert does not fill it in.
     */
    private Long id;
    private String name;
    private int type;
    private String path;
    private int level;
    private boolean isFolder;
    /**
     * transient, like needUpload: left out of Java serialization and of the database columns.
     */
    private transient boolean isSelected;
    private String imagesJson;
    private String childrenJson;
    private long createTime;
    private long modifyTime;
    private String cardType;
    private transient boolean needUpload;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    /**
     * Widens the int, so this and setId(Long) set the same value.
     */
    public void setId(int id) { this.id = (long) id; }
    /** The row id a screen hands on as the extra "id". */
    public Integer id() { return id == null ? null : id.intValue(); }
    /**
     * Returns 0 for a record without an id; ids beyond the int range wrap when narrowed, here and
     * in id().
     */
    public int getDbId() { return id == null ? 0 : id.intValue(); }
    public Long getPhotoId() { return id; }
    public void setPhotoId(Long id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * title, getTitle and getSortText all read name.
     */
    public String title() { return name; }
    public String getTitle() { return name; }
    public void setTitle(String title) { this.name = title; }
    public String getSortText() { return name; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /**
     * An alias pair for type.
     */
    public int getContentType() { return type; }
    public void setContentType(int type) { this.type = type; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String path() { return path; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    /**
     * position is the same field as level.
     */
    public int getPosition() { return level; }
    public void setPosition(int level) { this.level = level; }

    public boolean isFolder() { return isFolder; }
    public void setFolder(boolean folder) { this.isFolder = folder; }
    /**
     * flag is the same field as isFolder.
     */
    public boolean getFlag() { return isFolder; }
    public void setFlag(boolean folder) { this.isFolder = folder; }

    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { this.isSelected = selected; }
    /**
     * checked is the same field as isSelected.
     */
    public boolean isChecked() { return isSelected; }
    public void setChecked(boolean checked) { this.isSelected = checked; }

    public String getImagesJson() { return imagesJson; }
    public void setImagesJson(String imagesJson) { this.imagesJson = imagesJson; }
    public String imagesJson() { return imagesJson; }
    /**
     * images and result alias the JSON text of the page list, not a parsed list.
     */
    public String getImages() { return imagesJson; }
    public void setImages(String images) { this.imagesJson = images; }
    public String getResult() { return imagesJson; }
    public void setResult(String images) { this.imagesJson = images; }

    public String getChildrenJson() { return childrenJson; }
    public void setChildrenJson(String childrenJson) { this.childrenJson = childrenJson; }
    public String childrenJson() { return childrenJson; }
    /**
     * childJson and childDatas alias the children JSON.
     */
    public String getChildJson() { return childrenJson; }
    public void setChildJson(String childJson) { this.childrenJson = childJson; }
    public String getChildDatas() { return childrenJson; }
    public void setChildDatas(String childDatas) { this.childrenJson = childDatas; }

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    /**
     * timestamp is the creation time.
     */
    public long getTimestamp() { return createTime; }
    public void setTimestamp(long timestamp) { this.createTime = timestamp; }

    /** The last change, the creation time until the record is changed. */
    public long getModifyTime() { return modifyTime != 0 ? modifyTime : createTime; }
    /**
     * Setting 0 brings back the creation-time fallback.
     */
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }
    /**
     * time, getTime and getOrder return the derived value: with createTime 500 and no modify time
     * they give 500, and after setTime(800) they give 800.
     */
    public long getTime() { return getModifyTime(); }
    public void setTime(long time) { this.modifyTime = time; }
    public Long time() { return getModifyTime(); }
    public long getOrder() { return getModifyTime(); }

    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    /**
     * content is the same field as cardType.
     */
    public String getContent() { return cardType; }
    public void setContent(String cardType) { this.cardType = cardType; }

    /**
     * Like isSelected, this flag is never stored by the table.
     */
    public boolean getNeedUpload() { return needUpload; }
    public void setNeedUpload(boolean needUpload) { this.needUpload = needUpload; }
}
