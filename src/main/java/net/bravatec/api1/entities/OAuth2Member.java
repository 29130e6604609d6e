/*
 * Describes a row of a local ORMLite table that pairs a member with the access token and the login
 * context it belongs to. memberId and name are also filled from JSON by Gson, while id is
 * generated by the database when the row is inserted.
 */
package net.bravatec.api1.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Member known to this device, one row per login context, with the OAuth2 token it logged in
 * with.
 */
@DatabaseTable(tableName = "oauth2_members")
public class OAuth2Member {

  /**
   * Generated on insert; setId lets an object name an existing row, so an update by id targets
   * that row.
   */
  @DatabaseField(generatedId = true)
  private int id;
  @SerializedName("member_id")
  @DatabaseField
  private int memberId;
  @SerializedName("name")
  @DatabaseField
  private String name;
  @DatabaseField
  private String accessToken;
  /**
   * 1 while logged in, else 0.
   */
  @DatabaseField(columnName = "logged")
  private int loggedIn;
  /**
   * These column names are given explicitly, as on loggedIn, so renaming the fields keeps the
   * stored columns.
   */
  @DatabaseField(columnName = "loggedInContext")
  private String loggedInContext;
  @DatabaseField(columnName = "loggedInContextId")
  private String loggedInContextId;

  public void setId(int id) {
    this.id = id;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setLoggedIn(int loggedIn) {
    this.loggedIn = loggedIn;
  }

  public void setLoggedInContext(String loggedInContext) {
    this.loggedInContext = loggedInContext;
  }

  public void setLoggedInContextId(String loggedInContextId) {
    this.loggedInContextId = loggedInContextId;
  }
}
