package se.elnolia.cello.support.corba;

import java.util.List;

import org.jacorb.orb.ORB;
import org.jacorb.orb.ParsedIOR;
import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;
import org.omg.ETF.Profile;
import org.omg.IOP.IOR;
import org.omg.IOP.TaggedComponent;
import org.omg.IOP.TaggedComponentSeqHolder;
import org.omg.IOP.TaggedProfile;
import org.omg.IOP.TaggedProfileHolder;

/**
 * Rewrites the address of the IIOP profiles of an IOR.
 */
public class IORUpdater {

    private IORUpdater() {
    }

    /**
     * @param ior
     *            the stringified IOR to rewrite
     * @param address
     *            the host every IIOP profile gets
     * @param port
     *            the port every IIOP profile gets, or 0 to keep each profile's port
     * @return the rewritten IOR as a string
     */
    public static String updateIor(String ior, ORB orb, String address, int port) {
        ParsedIOR parsedIor = new ParsedIOR(orb, ior);
        List<Profile> profiles = parsedIor.getProfiles();
        TaggedProfile[] taggedProfiles = new TaggedProfile[profiles.size()];
        for (int i = 0; i < taggedProfiles.length; i++) {
            Profile profile = profiles.get(i);
            // Other kinds of profile are marshalled unchanged, so the result keeps every profile
            // in its original order.
            if (profile instanceof IIOPProfile) {
                IIOPProfile iiopProfile = (IIOPProfile) profile;
                // The port is read before patching, since patching replaces the primary address.
                int newPort = port == 0 ? ((IIOPAddress) iiopProfile.getAddress()).getPort() : port;
                iiopProfile.patchPrimaryAddress(new IIOPAddress(address, newPort));
            }
            // Marshalled here rather than with ParsedIOR.createObjectIOR, which would replace the
            // type id with that of CORBA::Object and add a second ORB type component.
            TaggedProfileHolder taggedProfile = new TaggedProfileHolder();
            profile.marshal(taggedProfile, new TaggedComponentSeqHolder(new TaggedComponent[0]));
            taggedProfiles[i] = taggedProfile.value;
        }
        // The type id of the given IOR is kept.
        return new ParsedIOR(orb, new IOR(parsedIor.getTypeId(), taggedProfiles)).getIORString();
    }
}
