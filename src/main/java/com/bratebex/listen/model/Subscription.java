/*
 * Models one subscription record, either parsed by Gson from the server or built locally for a
 * show id. Identity rests on the list of entity metadata entries, each equal by entity id alone,
 * so a locally built subscription matches a server one for the same show whatever their ids or
 * timestamps. Ordering sorts by updatedAt, newest first. The first metadata entry supplies the
 * entity id, the attached item and the audible check.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A subscription object.
 */

public class Subscription implements Comparable<Subscription> {

    @SerializedName("entity_metadata")
    public ArrayList<EntityMetadata> entityMetadata = null;

    /**
     * Equality and hash use only entityId, so type, timestamp and attached data do not affect
     * matching.
     */
    public class EntityMetadata {

        @SerializedName("entity_id")
        public int entityId = 0;
        @SerializedName("entity_type")
        public String entityType = null;
        public String updatedAt = null;

        public AudibleItem data = null;

        public EntityMetadata(int entityId) {
            this.entityId = entityId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EntityMetadata that = (EntityMetadata) o;
            return entityId == that.entityId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(entityId);
        }

        @Override
        public String toString() {
            return "EntityMetadata{" +
                    "entityId=" + entityId +
                    ", entityType='" + entityType + '\'' +
                    ", updatedAt='" + updatedAt + '\'' +
                    '}';
        }
    }

    public String type;
    public int id = 0;

    public String source;

    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("region_code")
    public String regionCode;

    public String value;

    /**
     * Builds a local subscription with a single metadata entry for the show id; id stays 0 here.
     */
    public Subscription(int showId) {
        entityMetadata = new ArrayList<>();
        entityMetadata.add(new EntityMetadata(showId));
        // UTC timestamp format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            updatedAt = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Subscription that = (Subscription) o;
        // Two subscriptions are equal when their metadata lists hold equal entries in the same
        // order; id, type and timestamps are ignored, which lets a list find the stored record
        // from a freshly built one.
        return Objects.equals(entityMetadata, that.entityMetadata);
    }

    public AudibleItem getAudible() {
        // Only the first metadata entry is consulted; an empty or null list yields null.
        return entityMetadata != null && entityMetadata.size() > 0 ? entityMetadata.get(0).data : null;
    }

    public int getEntityId() {
        // -1 marks a subscription without metadata.
        return entityMetadata != null && entityMetadata.size() > 0 ? entityMetadata.get(0).entityId : -1;
    }

    public int getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityMetadata);
    }

    public boolean isAudible() {
        // True only when the first entry's type is one of the three listed types; a null type
        // compares false.
        return entityMetadata != null && entityMetadata.size() > 0 ?
                "podcast_episode".equals(entityMetadata.get(0).entityType) ||
                "boxset_episode".equals(entityMetadata.get(0).entityType) ||
                        "listenagain".equals(entityMetadata.get(0).entityType) : false;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "type='" + type + '\'' +
                ", id=" + id +
                ", value=" + value +
                ", regionCode='" + regionCode + '\'' +
                ", source='" + source + '\'' +
                ", entityMetadata=" + entityMetadata +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }

    @Override
    public int compareTo(Subscription o) {
        // A new formatter is built on each call, using the same UTC pattern the constructor
        // writes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        int result = 0;
        try {
            Date thisDate = sdf.parse(updatedAt);
            Date oDate = sdf.parse(o.updatedAt);
            // The operands are reversed so the later timestamp sorts first: if this was updated
            // after o, the result is negative and this comes first.
            result = oDate.compareTo(thisDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 when either updatedAt is missing or unparsable, so such pairs count as equal in
        // order.
        return result;
    }
}
