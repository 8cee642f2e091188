/*
 * Static helpers that choose a namespace id from a list of namespace names and a target, resolve
 * it to a namespace, and register targets there as service observers. addObserver calls
 * getNamespace, which uses getNID to choose the id and then looks it up in the target's kernel
 * registry. getNamespace(String) skips the target and uses a static registry, which
 * setNamespaceRegistry must fill first.
 */
package de.lannovik.d1.record;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.target.ITarget;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CRecordAccessHelper
{
  private static final Logger   LOG = LoggerFactory.getLogger("d1.service.registry");
  private static final AtomicReference<INamespaceRegistry> NAMESPACE_REGISTRY = new AtomicReference<>();

  /**
   * Returns true only when a namespace was resolved and its service registry accepted the
   * observer. A null or empty list and a CException are logged and yield false; an unresolved
   * namespace yields false silently.
   */
  public static boolean addObserver(final ITarget aTarget, final String[] aNamespaces, final IId aID)
  {
    if ((aNamespaces == null) || (aNamespaces.length == 0))
    {
      LOG.error("Namespaces for Service {} are empty, can't register observer for target {}", aID, aTarget.getClass().getName());
      return false;
    }
    final INamespace ns = getNamespace(aTarget, aNamespaces);
    if (ns != null)
    {
      try
      {
        ns.getServiceRegistry().addObserver(aID, aTarget.getAddress());
        return true;
      }
      catch (final CException e)
      {
        LOG.error("Couldn't add observer for service {}.", aID, e);
        return false;
      }
    }
    return false;
  }

  /**
   * Returns null when getNID finds no id; aTarget must not be null, since its kernel supplies the
   * registry.
   */
  public static INamespace getNamespace(final ITarget aTarget, final String[] aNamespaces)
  {
    final IId nid = getNID(aTarget, aNamespaces);
    if (nid == null)
    {
      return null;
    }
    return aTarget.getKernel().getNamespaceRegistry().getNamespace(nid);
  }

  public static INamespace getNamespace(final String aNamespace)
  {
    final IId nid = CIdFactory.create(aNamespace);
    return NAMESPACE_REGISTRY.get().getNamespace(nid);
  }

  public static INamespace getNamespaceOfTarget(final ITarget aTarget)
  {
    if (aTarget == null || !aTarget.isTargetRegistered())
    {
      return null;
    }
    return aTarget.getNamespace();
  }

  /**
   * aNamespaces must not be null, and "*" counts only as the sole entry. Example: with names
   * {"a","b"} and a target whose namespace value is "b", the target's own id is returned; for a
   * target in "c", the id created from "a" is returned.
   */
  public static IId getNID(final ITarget aTarget, final String[] aNamespaces)
  {
    if (aNamespaces.length == 0)
    {
      return null;
    }

    String choice;

    if (aTarget == null)
    {
      if (aNamespaces.length == 1)
      {
        if ("*".equals(aNamespaces[0]))
        {
          // Without a target, "*" falls back to the string form of the SYSTEM namespace id.
          choice = CWellKnownNID.SYSTEM.toString();
        }
        else
        {
          choice = aNamespaces[0];
        }
      }
      else
      {
        choice = aNamespaces[0];
      }
    }
    else
    { // Target Exist
      if (aNamespaces.length == 1)
      {
        if ("*".equals(aNamespaces[0]))
        {
          // Current Namespace of Target
          return aTarget.getNamespace().getNID();
        }
        else
        {
          // A single explicit name is used even when the target lives in another namespace.
          choice = aNamespaces[0];
        }
      }
      else
      { // more than One, check if the current Namespace of Target is included, if so, use this Namespace
        final List<String> list = Arrays.asList(aNamespaces);
        final String targetNs = aTarget.getNamespace().getNID().valueToString();
        if (list.contains(targetNs))
        {
          return aTarget.getNamespace().getNID();
        }
        choice = aNamespaces[0]; // first in array, no further check at this time
      }
    }

    final IId nid = CIdFactory.create(choice);

    return nid;
  }

  public static IId getNID(final String aNamespace)
  {
    final IId nid = CIdFactory.create(aNamespace);
    return nid;
  }

  public static IId getNIDOfTarget(final ITarget aTarget)
  {
    // An absent or unregistered target counts as belonging to SYSTEM, while getNamespaceOfTarget
    // returns null in the same case.
    if (aTarget == null || !aTarget.isTargetRegistered())
    {
      return CWellKnownNID.SYSTEM;
    }

    return aTarget.getNamespace().getNID();
  }

  public static void setNamespaceRegistry(final INamespaceRegistry aReg)
  {
    NAMESPACE_REGISTRY.set(aReg);
  }

}
