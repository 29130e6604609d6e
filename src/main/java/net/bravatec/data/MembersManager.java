package net.bravatec.data;

import net.bravatec.apis.member.Member;

/**
 * Access to the member of the old API.
 */
public interface MembersManager {

    /**
     * Null when no member is stored.
     */
    Member getLoggedMember();
}
