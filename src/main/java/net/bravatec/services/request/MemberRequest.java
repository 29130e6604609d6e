package net.bravatec.services.request;

/**
 * Member request; its name tags the log of member calls.
 */
public class MemberRequest {
}
