package com.fenterix.sw.reasoner.builtins.java;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This builtin associates to <code>java:callElemInst</code>. It is in the
 * following form (subject object):
 *
 * <pre>
 * $RESULT java:callElemInst ("instanceId" "methodName" arg_0 ... arg_(n-1)).
 * </pre>
 *
 * The first item of the object list is the id of an instance created before,
 * the second one is the name of the method to call on this instance. The
 * remaining items are passed to the method as Elements: one by one if the
 * first parameter of the method is an Element (the number of parameters must
 * match), otherwise as one list.
 *
 * The subject must be a variable. It is bound to the returned Element, or to
 * a list if the method returns a list. Other return values leave the subject
 * unbound.
 */
public class CallElemInst
extends JavaBuiltin
{

	private static final String LN = "callElemInst";
	private static final URIRef BOUND_URI =
	new URIRef("http://sw/java#", LN);

	@Override
	public String getBoundNS()
	{
		return "http://sw/java#";
	}

	public URIRef getBoundURI()
	{
		return BOUND_URI;
	}

	/**
	 * Same calling rules as java:callElemIR, except that an unsupported return value still lets
	 * the goal succeed.
	 */
	public boolean process(InferenceData infData)
	throws BuiltinException
	{
		Triple builtin = infData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();

		if (!object.isElementContainer())
		{
            throw new BuiltinException("The object of java:callElemInst"
                 + " should be a list: "
											+ builtin);
		}
		List<Element> args =
			object.asElementContainer().getElements();
		// Items 0 and 1 are the instance id and the method name; any further items are method
		// arguments.
		if (args.size() < 2)
		{
            throw new BuiltinException("The list of the object should be of"
                + " minimum size 2: " + builtin);
		}
		if (!subject.isVariable())
		{
            throw new BuiltinException("The subject of swjava:callElemInst must"
                + " be a variable: " + builtin);
		}
		try
		{
			/* get the first element in the list */
			String instName = args.get(0).asLiteral().getValue();
			String methodName = args.get(1).asLiteral().getValue();
			// get the instance already created
			Object target = instanceList.get(instName);
			// null means no instance is registered in instanceList under this id.
			if (target == null)
			{
                throw new BuiltinException("No instance of the class has been"
                    + " created! Builtin: " + builtin);
			}
			// "obtain the method of the class */
			Method method = getMethod(target.getClass(), methodName);
			if (method == null)
			{
                throw new BuiltinException("This method is not existing: "
                    + methodName + "\nBuiltin:  " + builtin);
			}
			Object result;
			// Arguments are spread when the method has no parameters or its first parameter type
			// name ends in "Element". Otherwise the remaining items are passed as one List.
			if (method.getParameterTypes().length == 0
				|| method.getParameterTypes()[0].getName().endsWith("Element"))
			{
				if ( method.getParameterTypes().length != (args.size() - 2))
				{
                    throw new BuiltinException("Method " + method
                         + " number of parameters mismatch!");
				}
				// The array length is the list size minus the id and name. With 4 items, the
				// method must take 2 parameters.
				Element[] elemArray = new Element[args.size() - 2];
				for (int i = 2; i < args.size(); ++i)
				{
					elemArray[i - 2] = args.get(i);
				}
				//call the method within the IRs
				result = method.invoke(target, elemArray);
			}
			else
			{

				List<Element> elemArray =
					new ArrayList<Element>(args.size() - 2);
				for (int i = 2; i < args.size(); ++i)
				{
					elemArray.add(args.get(i));
				}
				/* call the method */
				result = method.invoke(target, elemArray);
			}


			// An Element result is bound directly; a List result is wrapped unchecked into a LIST
			// container.
			if (result instanceof Element)
			{
				Substitution subst = new Substitution(subject.asVariable(),
                   (Element) result);
				SubstitutionList substl = infData.getMainSubstitutionList();
				substl.add(subst);
			}
			else if (result instanceof java.util.List)
			{
					Substitution subst =
						new Substitution(subject.asVariable(),
							new AnonElementContainer((List) result,
							ContainerType.LIST));
					SubstitutionList substl = infData.getMainSubstitutionList();
					substl.add(subst);
			}
			/* the other possibilites are not considered */
			return true;
		}
		catch (Exception e)
		{
            // Failures inside the try, including the checks above, are rethrown as a new
            // BuiltinException.
            throw new BuiltinException("Cannot call the method in: "
                + builtin + "Exception: " + e);
		}
	}
}
